package com.selnotec.common.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tree node with a parent pointer and a bunch of children.
 *
 * @param <T> the node identifier type
 * @param <V> the node value type
 * @param <K> the tree node type
 */
public class TreeNode<T extends Serializable, V extends Serializable, K extends TreeNode<T, V, K>>
    implements Serializable
{
  /**
   * The parent and children links are independent. Neither setParent() nor addChild() updates the
   * other side.
   */
  private K parent;
  private T id;
  private String name;
  private V value;

  /**
   * This is initialised so getChildren() is non-null by default. After setChildren(null),
   * getChildCount(), isLeaf() and addChild() throw NullPointerException.
   */
  private List<K> children = new ArrayList<K>();

  /**
   * Returns the parent of this node within the hierarchy.
   *
   * @return the parent of this node within the hierarchy
   */
  public TreeNode<T, V, K> getParent()
  {
    return parent;
  }

  /**
   * Sets the parent of this node within the hierarchy.
   *
   * @param parent the parent of this node within the hierarchy
   */
  public void setParent( K parent )
  {
    this.parent = parent;
  }

  /**
   * Returns the unique ID of this tree node.
   *
   * @return the unique ID of this tree node.
   */
  public T getId()
  {
    return id;
  }

  /**
   * Sets the unique ID of this tree node.
   *
   * @param id the unique ID of this tree node
   */
  public void setId( T id )
  {
    this.id = id;
  }

  /**
   * Sets the unique ID of this tree node.
   *
   * @param id the unique ID of this tree node
   *
   * @return the updated tree node object
   */
  public K withId( T id )
  {
    setId( id );
    // The cast is unchecked. It is correct only when a subclass passes its own type as K, which is
    // what makes the with* chaining return the subclass.
    return ( K ) this;
  }

  /**
   * Returns the display name of this tree node.
   *
   * @return the display name of this tree node
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets the display name of this tree node.
   *
   * @param name the display name of this tree node
   */
  public void setName( String name )
  {
    this.name = name;
  }

  /**
   * Sets the display name of this tree node.
   *
   * @param name the display name of this tree node
   *
   * @return the updated tree node object
   */
  public K withName( String name )
  {
    setName( name );
    return ( K ) this;
  }

  /**
   * Returns the value of this tree node.
   *
   * @return the value of this tree node
   */
  public V getValue()
  {
    return value;
  }

  /**
   * Sets the value of this tree node.
   *
   * @param value the value of this tree node
   */
  public void setValue( V value )
  {
    this.value = value;
  }

  /**
   * Sets the value of this tree node.
   *
   * @param value the value of this tree node
   *
   * @return the updated tree node object
   */
  public K withValue( V value )
  {
    setValue( value );
    return ( K ) this;
  }

  /**
   * Returns a list of children. If there are no children, an empty list is returned.
   *
   * @return a list of children
   */
  public List<K> getChildren()
  {
    return children;
  }

  /**
   * Sets the list of children.
   *
   * @param children the list of children
   */
  public void setChildren( List<K> children )
  {
    // The list is stored as given, not copied, so later changes made by the caller show through
    // this node.
    this.children = children;
  }

  /**
   * Sets the list of children.
   *
   * @param children the list of children
   *
   * @return the updated tree node object
   */
  public K withChildren( List<K> children )
  {
    setChildren( children );
    return ( K ) this;
  }

  /**
   * Adds a child node.
   *
   * @param child the child node to add
   */
  public void addChild( K child )
  {
    children.add( child );
  }

  /**
   * Adds a child node.
   *
   * @param child the child node to add
   *
   * @return the updated tree node object
   */
  public K withChild( K child )
  {
    addChild( child );
    return ( K ) this;
  }

  /**
   * Returns the number of children this node has.
   *
   * @return the number of children this node has
   */
  public int getChildCount()
  {
    return getChildren().size();
  }

  /**
   * Returns {@code true} if this tree node is a leaf.
   *
   * @return {@code true} if this tree node is a leaf
   */
  public boolean isLeaf()
  {
    return getChildren().isEmpty();
  }

  /**
   * Returns {@code true} if this tree node is a leaf.
   *
   * @return {@code true} if this tree node is a leaf
   */
  public boolean getLeaf()
  {
    // This is a bean-style alias of isLeaf() for tools that expect a get-prefixed accessor.
    return isLeaf();
  }
}
