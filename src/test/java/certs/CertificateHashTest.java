/*
 * Checks FixedCertificateHash equality: all bytes are compared by content, yet two inputs that
 * differ only in their last byte share a hash code.
 */
package certs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateHashTest {

    @Test
    public void hashesAreEqualOnlyForTheSameFullBytes() {
        byte[] cert = new byte[30];
        byte[] other = cert.clone();
        other[29] = 1;
        // clone gives an equal but distinct array, so equality must be by content.
        assertEquals(new FixedCertificateHash(cert), new FixedCertificateHash(cert.clone()));
        // Two arrays of 30 zero bytes that differ only at index 29 are expected to give the same
        // hash code.
        assertEquals(new FixedCertificateHash(cert).hashCode(), new FixedCertificateHash(other).hashCode());
        assertNotEquals(new FixedCertificateHash(cert), new FixedCertificateHash(other));
    }
}
