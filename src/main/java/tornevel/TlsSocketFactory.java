/*
 * Decorates another SSLSocketFactory. Every createSocket overload forwards to the delegate and
 * passes the resulting socket through enableTls before returning it. Both cipher suite lists come
 * straight from the delegate, unchanged.
 */
package tornevel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a factory and turns on TLSv1.1 and TLSv1.2 on every socket it makes, which old
 * Android versions support but leave off.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * This is the exact list of enabled protocols, and it replaces whatever the delegate had
     * enabled, so any protocol not named here, such as TLSv1.3, ends up off.
     */
    private static final String[] PROTOCOLS = {"TLSv1", "TLSv1.1", "TLSv1.2"};
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * A socket that is not an SSLSocket is returned untouched. setEnabledProtocols throws
     * IllegalArgumentException if the platform does not support one of the names.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
