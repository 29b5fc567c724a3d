/*
 * Holds certificate bytes already in memory, hashes only their first 25 bytes and returns the
 * whole array from getBytes.
 */
package certs;

import java.util.Arrays;

public final class FixedCertificateHash extends CertificateHash {
   public final byte[] bytes;

   public FixedCertificateHash(byte[] bytes) {
      super(Arrays.copyOfRange(bytes, 0, 25));
      this.bytes = bytes;
   }

   @Override
   public final byte[] getBytes() {
      return this.bytes;
   }
}
