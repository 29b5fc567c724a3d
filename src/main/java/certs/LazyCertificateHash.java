/*
 * Produces certificate bytes on demand through computeBytes and caches them behind a weak
 * reference. The garbage collector may reclaim the array, in which case the next getBytes computes
 * it again.
 */
package certs;

import java.lang.ref.WeakReference;

public abstract class LazyCertificateHash extends CertificateHash {
   /**
    * A shared reference whose get() returns null, so the first getBytes always computes.
    */
   public static final WeakReference<byte[]> emptyRef = new WeakReference<>(null);
   public WeakReference<byte[]> ref;

   public LazyCertificateHash(byte[] bytes) {
      super(bytes);
      this.ref = emptyRef;
   }

   public abstract byte[] computeBytes();

   @Override
   public final byte[] getBytes() {
      // Locking on this stops computeBytes from running in two threads at once for the same
      // object.
      synchronized (this) {
         byte[] bytes = this.ref.get();
         if (bytes == null) {
            bytes = this.computeBytes();
            this.ref = new WeakReference<>(bytes);
         }
         return bytes;
      }
   }
}
