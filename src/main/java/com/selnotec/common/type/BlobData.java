package com.selnotec.common.type;

import com.selnotec.common.CommonUtils;
import com.selnotec.common.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An object that wraps binary data - an array of bytes.
 * Supports conversion of bytes from and to any compressed representation depending on the configured compression algorithm.
 * Currently only the {@link BlobDataCompression#GZIP} compression algorithm is supported.
 */
public class BlobData
    implements Cloneable, Serializable
{
  /**
   * The logger.
   */
  @SuppressWarnings( "unused" )
  private static final Logger log = LoggerFactory.getLogger( BlobData.class );

  /**
   * The algorithm describes compressedBytes only. It defaults to NONE so that an object built from
   * raw bytes never needs decompression.
   */
  private BlobDataCompression compression = BlobDataCompression.NONE;
  private byte[] compressedBytes;
  /**
   * This holds the uncompressed form. It may be null while only compressedBytes is set, and it is
   * filled on demand by getBytes() or decompress().
   */
  private byte[] bytes;

  // -----------------------------------------------------------------------------
  // Public methods
  // -----------------------------------------------------------------------------

  /**
   * Default constructor.
   */
  public BlobData()
  {
  }

  /**
   * Constructor.
   *
   * @param bytes the binary data as a byte array
   */
  public BlobData( byte[] bytes )
  {
    this.bytes = bytes;
  }

  /**
   * Constructor.
   *
   * @param compression     the compression algorithm used for compression of {@code compressedBytes}
   * @param compressedBytes the binary data as a byte array, compressed using the {@code compression} algorithm
   */
  public BlobData( BlobDataCompression compression, byte[] compressedBytes )
  {
    // The bytes field stays null here, so the first getBytes() call decompresses compressedBytes.
    this.compression = compression;
    this.compressedBytes = compressedBytes;
  }

  /**
   * Returns the binary data in its compressed form as a byte array. No decompression is performed,
   * the data is directly returned as it has been supplied during the creation of this object.
   *
   * @return the binary data in its compressed form as a byte array
   */
  public byte[] getCompressedBytes()
  {
    return compressedBytes;
  }

  /**
   * Returns the uncompressed bytes of this object. This method may cause on-the-fly decompression of
   * the internal data structures, it is therefore strongly recommended to use this method rather than calling
   * methods {@link #decompress()} and {@link #getBytes()} separately.
   *
   * @return the uncompressed bytes of this object; may be {@code null} if this object contains no binary data
   */
  public byte[] getBytes()
  {
    // A null here means the data has not been decompressed yet. Once decompressed, the result is
    // kept, so later calls return the same array without decompressing again.
    if ( bytes == null )
    {
      // no uncompressed bytes are available, perform on-the-fly decompression
      decompress();
    }

    return bytes;
  }

  /**
   * Sets the uncompressed bytes of this object. This method resets the compression algorithm to {@link BlobDataCompression#NONE}
   * and removes all the compressed bytes associated with this object.
   *
   * @param bytes the uncompressed bytes; may be {@code null} if this object should contain no binary data
   */
  public void setBytes( byte[] bytes )
  {
    this.bytes = bytes;
    this.compression = BlobDataCompression.NONE;
    // Clearing compressedBytes is required. Without it, compress() could take its early return and
    // keep stale compressed data that no longer matches the new bytes.
    this.compressedBytes = null;
  }

  /**
   * Returns a clone of this object. Compressed and/or uncompressed data is duplicated.
   *
   * @return a clone of this object
   */
  @Override
  public BlobData clone()
  {
    try
    {
      // The super.clone() call copies fields shallowly. Both arrays are copied below so that the
      // clone and this object never share an array.
      BlobData data = ( BlobData ) super.clone();
      if ( bytes != null )
      {
        // clone the uncompressed byte array
        data.bytes = new byte[ bytes.length ];
        System.arraycopy( bytes, 0, data.bytes, 0, bytes.length );
      }

      if ( compressedBytes != null )
      {
        // clone the compressed byte array
        data.compressedBytes = new byte[ compressedBytes.length ];
        System.arraycopy( compressedBytes, 0, data.compressedBytes, 0, compressedBytes.length );
      }

      return data;
    }
    catch ( CloneNotSupportedException e )
    {
      throw new IllegalStateException( "Error cloning " + BlobData.class.getName(), e );
    }
  }

  /**
   * Indicates whether or not some other object is "equal to" this object.
   *
   * @param obj the reference object with which to compare
   *
   * @return {@code true} if this object is the same as the {@code obj} argument; {@code false} otherwise
   */
  @Override
  public boolean equals( Object obj )
  {
    // This also returns false for null, because instanceof is false for null.
    if ( ! ( obj instanceof BlobData ) )
    {
      return false;
    }

    if ( obj == this )
    {
      return true;
    }

    BlobData other = ( BlobData ) obj;
    return CommonUtils.safeEquals( compression, other.compression ) &&
           CommonUtils.safeEquals( compressedBytes, other.compressedBytes ) &&
           CommonUtils.safeEquals( bytes, other.bytes );
  }

  /**
   * Returns a hash code value for the object. It mixes the hash values of all internal attributes
   * that make up this object.
   *
   * @return a hash code value for the object
   */
  @Override
  public int hashCode()
  {
    return CommonUtils.safeHashCode( compression ) *
           CommonUtils.safeHashCode( compressedBytes ) *
           CommonUtils.safeHashCode( bytes );
  }

  /**
   * Compresses this object using the specified compression algorithm.
   * This method performs on-the-fly decompression (if necessary) and then compresses the uncompressed data
   * using the compression algorithm supplied as an argument.
   *
   * @param compression the algorithm used for compression
   */
  public void compress( BlobDataCompression compression )
  {
    // This shortcut relies on compressedBytes always matching this.compression. setBytes() keeps
    // that rule by clearing compressedBytes.
    if ( ( this.compressedBytes != null ) && ( compression == this.compression ) )
    {
      // the stored compressed bytes are using the compression algorithm we expect; no-op, just return
      return;
    }

    // make sure the uncompressed bytes are available
    decompress();

    // compress the bytes
    if ( bytes == null )
    {
      // special case - no bytes are available in this object at all; we can't compress anything
      this.compressedBytes = null;
    }
    else if ( compression == BlobDataCompression.NONE )
    {
      // the 'none' compression is a special case, no need to perform any compression - just duplicate the uncompressed bytes
      this.compressedBytes = bytes;
    }
    else if ( compression == BlobDataCompression.GZIP )
    {
      GZIPOutputStream gzipOuts = null;
      ByteArrayOutputStream baOuts = new ByteArrayOutputStream();
      try
      {
        gzipOuts = new GZIPOutputStream( baOuts );
        gzipOuts.write( bytes );
      }
      catch ( IOException e )
      {
        throw new IllegalStateException( "Error decompressing data.", e );
      }
      finally
      {
        // Closing the GZIP stream finishes it and writes the trailer. toByteArray() must run after
        // this close, or the stored data would be an incomplete GZIP stream.
        IOUtils.close( gzipOuts );
      }

      // store the compressed bytes
      this.compressedBytes = baOuts.toByteArray();
    }
    else
    {
      // unsupported compression algorithm
      throw new IllegalStateException( "Unsupported compression algorithm: " + compression );
    }

    // store the compression algorithm used for compression
    this.compression = compression;
  }

  /**
   * Decompresses this object.
   *
   * @throws IllegalStateException if the decompression fails
   */
  public void decompress()
  {
    // Under NONE, the uncompressed bytes are the compressed ones.
    if ( compression == BlobDataCompression.NONE )
    {
      // no decompression needed
      if ( bytes == null )
      {
        bytes = compressedBytes;
      }
      return;
    }

    // decompress the bytes using the configured compression algorithm
    if ( compression == BlobDataCompression.GZIP )
    {
      if ( compressedBytes == null )
      {
        // With no compressed input there is no data at all, so getBytes() then returns null.
        bytes = null;
      }
      else
      {
        GZIPInputStream gzipIns = null;
        try
        {
          gzipIns = new GZIPInputStream( new ByteArrayInputStream( compressedBytes ) );
          // compressedBytes is kept after this call, so both forms stay cached and a later
          // compress() with GZIP returns early.
          bytes = IOUtils.readBytesFully( gzipIns );
        }
        catch ( IOException e )
        {
          throw new IllegalStateException( "Error decompressing data.", e );
        }
        finally
        {
          IOUtils.close( gzipIns );
        }
      }
    }
    else
    {
      // unsupported compression algorithm
      throw new IllegalStateException( "Unsupported compression algorithm: " + compression );
    }
  }
}
