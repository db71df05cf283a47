/*
 * Checks that a TLS peer's certificate names the requested host. verify(host, session) takes the
 * peer's leaf certificate, then compares IP literals exactly against IP-address subject
 * alternative names (type 7) and matches other hosts against DNS names (type 2) with single-label
 * wildcard support. The certificate's subject common name is never consulted, so a certificate
 * without matching alternative names is rejected. A parsing failure yields an empty name list and
 * therefore a rejection.
 */
package unnamed;

import okhttp3.internal.Util;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertHostnameVerifier implements HostnameVerifier {

    public static final CertHostnameVerifier instance = new CertHostnameVerifier();

    /**
     * Constructor for Verifier.
     */
    public CertHostnameVerifier() {
        super();
    }

    @Override
    public boolean verify(String host, SSLSession session) {

        try {
            // The peer's own certificate comes first in the array, so only it is checked;
            // SSLPeerUnverifiedException, a subclass of SSLException, ends in false.
            Certificate[] certs = session.getPeerCertificates();
            X509Certificate x509 = (X509Certificate) certs[0];
            return verify(host, x509);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verify(String host, X509Certificate certificate) {

        if (Util.verifyAsIpAddress(host)) {
            return verifyIpAddress(host, certificate);
        } else {
            return verifyDnsNames(host, certificate);
        }
    }

    public final boolean verifyDnsNames(String host, X509Certificate certificate) {
        //转为小写
        final String normalizedHost = host.toLowerCase(Locale.US);
        //获取所有的DNSName
        final List<String> subjectAltNames = getSubjectAltNames(certificate, TYPE_DNS_NAME);
        for (final String subjectAlt : subjectAltNames) { //依次匹配
            if (matchesDnsPattern(normalizedHost, subjectAlt)) {
                return true;
            }
        }
        return false;
    }



    public final boolean verifyIpAddress(String host, X509Certificate certificate) {
        final List<String> subjectAltNames = getSubjectAltNames(certificate, TYPE_IP_ADDRESS);
        for (final String subjectAlt : subjectAltNames) {
            // IP addresses are compared as plain strings, ignoring case, so differently written
            // forms of the same address do not match.
            if (host.equalsIgnoreCase(subjectAlt)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> getAllSubjectAltNames(final X509Certificate cert) {
        final List<String> result1 = getSubjectAltNames(cert, TYPE_IP_ADDRESS);
        final List<String> result2 = getSubjectAltNames(cert, TYPE_DNS_NAME);
        final List<String> result = new ArrayList<String>(result1.size() + result2.size());
        result.addAll(result1);
        result.addAll(result2);
        return result;
    }


    static final int TYPE_DNS_NAME = 2;

    static final int TYPE_IP_ADDRESS = 7;

    /**
     * Each entry of getSubjectAltNames is a list whose first item is the Integer type and second
     * the value; entries shorter than two, with a null type, another type or a null value are
     * skipped, and a certificate without the extension yields an empty list.
     */
    public static List<String> getSubjectAltNames(final X509Certificate cert, final int subjectType) {
        final List<String> result = new ArrayList<String>();
        try {
            final Collection<List<?>> c = cert.getSubjectAlternativeNames();
            if (c == null) {
                return Collections.emptyList();
            }
            for (final List<?> aC : c) {
                final List<?> list = aC;
                if (list == null || list.size() < 2) {
                    continue;
                }
                final Integer type = (Integer) list.get(0);
                if (type == null) {
                    continue;
                }
                if (type == subjectType) {
                    final String s = (String) list.get(1);
                    if (s != null) {
                        result.add(s);
                    }
                }
            }
        } catch (final CertificateParsingException ignored) {
            return Collections.emptyList();
        }
        return result;
    }

    public boolean matchesDnsPattern(final String hostname, final String pattern) {
        if (hostname == null
                || hostname.length() == 0
                || hostname.startsWith(".")
                || hostname.endsWith("..")) {
            return false;
        }

        if (pattern == null
                || pattern.length() == 0
                || pattern.startsWith(".")
                || pattern.endsWith("..")) {
            return false;
        }

        // Both names get a trailing dot so "example.com" and "example.com." compare equal.
        final String processedHostname = !hostname.endsWith(".")
                ? hostname + "."
                : hostname;
        final String processedPattern = !pattern.endsWith(".")
                ? pattern + "."
                : pattern;

        final String normalizedPattern = processedPattern.toLowerCase(Locale.US);
        if (!normalizedPattern.contains("*")) {
            return processedHostname.equals(normalizedPattern);
        }
        // Only one wildcard, as the whole first label, is allowed: "f*.example.com" and "*.*.com"
        // both return false.
        if (!normalizedPattern.startsWith("*.")
                || normalizedPattern.indexOf('*', 1) != -1) {
            return false;
        }
        if (processedHostname.length() < normalizedPattern.length()) {
            return false;
        }

        // A bare "*." would match any single-label name, so it is rejected.
        if ("*.".equals(normalizedPattern)) {
            return false;
        }
        final String domain = normalizedPattern.substring(1);
        if (!processedHostname.endsWith(domain)) {
            return false;
        }
        final int idx = processedHostname.length() - domain.length();
        if (idx > 0) {
            final int i = processedHostname.lastIndexOf('.', idx - 1);
            if (i != -1) {
                return false;
            }
        }
        return true;
    }


}
