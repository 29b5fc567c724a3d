/*
 * A static table of two certificate hash entries, each built from the Latin-1 bytes of a string.
 */
package certs;

public final class CertificateHashes {
    public static final CertificateHash[] hashes =
            {
            new PrimaryCertificateHash(CertificateHash.toLatin1Bytes("")),
            new SecondaryCertificateHash(CertificateHash.toLatin1Bytes(""))
            };

}
