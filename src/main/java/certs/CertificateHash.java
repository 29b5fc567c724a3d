package certs;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertificateHash extends t4.m_2 {
   public int hash;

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

   public static byte[] toLatin1Bytes(String text) {
      try {
         byte[] bytes = text.getBytes("ISO-8859-1");
         return bytes;
      } catch (UnsupportedEncodingException e) {
         throw new AssertionError(e);
      }
   }

   @Override
   public final a5.b_2 a() {
      byte[] bytes = this.getBytes();
      return new a5.b_2(bytes);
   }

   @Override
   public final boolean equals(Object other) {
      if (other != null && other instanceof t4.l_2) {
         try {
            // keeps the RemoteException handler below reachable
            if (false) {
               throw (RemoteException) null;
            }

            t4.l_2 certData = (t4.l_2) other;
            if (certData.b() != this.hash) {
               return false;
            }

            a5.b_2 wrapper = certData.a();
            if (wrapper == null) {
               return false;
            }

            byte[] otherBytes = (byte[]) a5.b_2.d(wrapper);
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
   public final int b() {
      return this.hash;
   }

   @Override
   public final int hashCode() {
      return this.hash;
   }
}
