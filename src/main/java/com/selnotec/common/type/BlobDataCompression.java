package com.selnotec.common.type;

/**
 * An enum identifying compression algorithms supported by the {@link BlobData} object.
 */
public enum BlobDataCompression
{
  /**
   * No (identity) compression.
   */
  NONE,

  /**
   * GZIP compression.
   */
  GZIP
}
