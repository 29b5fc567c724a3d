package certs;

public final class SecondaryCertificateHash extends LazyCertificateHash {
   // The certificate string was blanked in the first commit and stays blank.
   public static final String CERTIFICATE = "";

   public SecondaryCertificateHash(byte[] bytes) {
      super(bytes);
   }

   @Override
   public final byte[] computeBytes() {
      return CertificateHash.toLatin1Bytes(CERTIFICATE);
   }
}
