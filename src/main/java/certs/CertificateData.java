package certs;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * A certificate as compared by CertificateHash: the hash of its first 25 bytes and its wrapped full bytes.
 */
public interface CertificateData {
   IObjectWrapper getWrappedBytes() throws RemoteException;

   int getHash() throws RemoteException;
}
