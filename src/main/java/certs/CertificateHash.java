/*
 * Base for certificate byte holders that compare by content. The constructor takes a 25-byte slice
 * and keeps its Arrays.hashCode as the stored hash, and subclasses supply the full bytes through
 * getBytes. equals first compares hashes, then the full byte arrays taken from the other object's
 * wrapper.
 */
package certs;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public abstract class CertificateHash implements CertificateData {
   public int hash;

   /**
    * Only these 25 bytes feed the hash. Any other length throws IllegalArgumentException.
    */
   public CertificateHash(byte[] bytes) {
      boolean validLength;
      if (bytes.length == 25) {
         validLength = true;
      } else {
         validLength = false;
      }

      if (validLength) {
         this.hash = Arrays.hashCode(bytes);
      } else {
         throw new IllegalArgumentException();
      }
   }

   /**
    * ISO-8859-1 maps each character from 0 to 255 to exactly one byte. Every Java platform must
    * support it, so the AssertionError marks a case the standard rules out.
    */
   public static byte[] toLatin1Bytes(String text) {
      try {
         byte[] bytes = text.getBytes("ISO-8859-1");
         return bytes;
      } catch (UnsupportedEncodingException e) {
         throw new AssertionError(e);
      }
   }

   @Override
   public final IObjectWrapper getWrappedBytes() {
      byte[] bytes = this.getBytes();
      return ObjectWrapper.wrap(bytes);
   }

   @Override
   public final boolean equals(Object other) {
      // This accepts any CertificateData implementation, not just subclasses of this class.
      if (other != null && other instanceof CertificateData) {
         try {
            // keeps the RemoteException handler below reachable
            if (false) {
               throw (RemoteException) null;
            }

            CertificateData certData = (CertificateData) other;
            // A hash mismatch rejects the object cheaply, before its bytes are unwrapped.
            if (certData.getHash() != this.hash) {
               return false;
            }

            IObjectWrapper wrapper = certData.getWrappedBytes();
            if (wrapper == null) {
               return false;
            }

            byte[] otherBytes = (byte[]) ObjectWrapper.unwrap(wrapper);
            return Arrays.equals(this.getBytes(), otherBytes);
         } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
         }
      } else {
         return false;
      }
   }

   public abstract byte[] getBytes();

   @Override
   public final int getHash() {
      return this.hash;
   }

   /**
    * Returns the same stored hash that equals checks first, so equal objects share a hash code.
    */
   @Override
   public final int hashCode() {
      return this.hash;
   }
}
