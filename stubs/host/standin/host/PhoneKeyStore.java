/*
 * Stand-in for the phone's Android key store (the host's part): a JCA provider named
 * "AndroidKeyStore" with the key store ("AndroidKeyStore") and the RSA key pair generator that
 * apps reach through it. Keys are made in software and kept in memory, one store per installed
 * app (the app that runs now), as the phone keeps each app's keys apart and drops them with the
 * app. The generator takes the key specs apps hand it (KeyGenParameterSpec, and
 * KeyPairGeneratorSpec before API 23), keeps the pair under the spec's alias and gives the public
 * key a self-signed certificate with the spec's subject, serial number and dates, as the phone
 * does. Android's classes are read by their methods' names: the provider serves the app whichever
 * class loader runs it.
 */
package standin.host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import javax.security.auth.x500.X500Principal;

public final class PhoneKeyStore extends Provider {
    public static final String NAME = "AndroidKeyStore";

    /** The stores by app (the running Application object); a run with no app uses NO_APP. */
    private static final Map<Object, Map<String, Entry>> STORES = new WeakHashMap<>();
    private static final Object NO_APP = new Object();

    private PhoneKeyStore() {
        super(NAME, "1.0", "the phone's key store, in memory");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null));
        // Only RSA key pairs are served here, unlike the phone's Android key store provider, which
        // also makes EC key pairs and secret keys through KeyGenerator.
        putService(new Service(this, "KeyPairGenerator", "RSA", RsaGenerator.class.getName(), null, null));
    }

    /** Installs the provider, once per Java runtime. */
    public static void install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(new PhoneKeyStore());
    }

    /** A key pair as the store keeps it: the private key and the certificate of its public key. */
    static final class Entry {
        final PrivateKey key;
        final X509Certificate certificate;
        final Date created = new Date();

        Entry(PrivateKey key, X509Certificate certificate) {
            this.key = key;
            this.certificate = certificate;
        }
    }

    /** The keys of the app that runs now. */
    static Map<String, Entry> appKeys() {
        Object app = currentApp();
        synchronized (STORES) {
            return STORES.computeIfAbsent(app == null ? NO_APP : app,
                    any -> Collections.synchronizedMap(new LinkedHashMap<>()));
        }
    }

    private static Object currentApp() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> thread = Class.forName("android.app.ActivityThread", false, loader);
            return thread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ the key store

    /** KeyStore "AndroidKeyStore": load takes no stream; entries are the generator's key pairs. */
    public static final class Store extends KeyStoreSpi {
        public Store() {
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = appKeys().get(alias);
            // The key handed back is an ordinary software private key whose encoded form can be
            // read, unlike the phone's key store, whose private keys give no encoding.
            return entry == null ? null : entry.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = appKeys().get(alias);
            return entry == null ? null : new Certificate[]{entry.certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry entry = appKeys().get(alias);
            return entry == null ? null : entry.certificate;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = appKeys().get(alias);
            return entry == null ? null : entry.created;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0 || !(chain[0] instanceof X509Certificate)) {
                throw new KeyStoreException("only a private key with its certificate can be stored");
            }
            appKeys().put(alias, new Entry((PrivateKey) key, (X509Certificate) chain[0]));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not taken");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // Certificates alone are refused here, unlike the phone's key store, which keeps them
            // as trusted certificate entries; for that reason engineIsCertificateEntry below
            // always answers false.
            throw new KeyStoreException("certificates alone are not taken");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            appKeys().remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            Map<String, Entry> keys = appKeys();
            synchronized (keys) {
                return Collections.enumeration(new java.util.ArrayList<>(keys.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return appKeys().containsKey(alias);
        }

        @Override
        public int engineSize() {
            return appKeys().size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return appKeys().containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            Map<String, Entry> keys = appKeys();
            synchronized (keys) {
                for (Map.Entry<String, Entry> entry : keys.entrySet()) {
                    if (entry.getValue().certificate.equals(cert)) return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the key store is not written out");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) throw new IllegalArgumentException("the key store loads from no stream");
        }
    }

    // ------------------------------------------------------------------ the key pair generator

    /** KeyPairGenerator "RSA" of "AndroidKeyStore": needs a key spec with an alias. */
    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int keySize = 2048;
        private X500Principal subject;
        private BigInteger serial;
        private Date notBefore;
        private Date notAfter;
        private SecureRandom random;

        public RsaGenerator() {
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("the Android key store needs a key spec with an alias");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (params == null) throw new InvalidAlgorithmParameterException("no key spec");
            String kind = params.getClass().getName();
            alias = (String) read(params, "getKeystoreAlias");
            if (alias == null || alias.isEmpty()) throw new InvalidAlgorithmParameterException("a key spec needs an alias");
            Object size = read(params, "getKeySize");
            keySize = size instanceof Integer && (Integer) size > 0 ? (Integer) size : 2048;
            if (kind.equals("android.security.keystore.KeyGenParameterSpec")) {
                subject = (X500Principal) read(params, "getCertificateSubject");
                serial = (BigInteger) read(params, "getCertificateSerialNumber");
                notBefore = (Date) read(params, "getCertificateNotBefore");
                notAfter = (Date) read(params, "getCertificateNotAfter");
            } else if (kind.equals("android.security.KeyPairGeneratorSpec")) {
                subject = (X500Principal) read(params, "getSubjectDN");
                serial = (BigInteger) read(params, "getSerialNumber");
                notBefore = (Date) read(params, "getStartDate");
                notAfter = (Date) read(params, "getEndDate");
            } else {
                throw new InvalidAlgorithmParameterException("not a key spec of the Android key store: " + kind);
            }
            // what the phone's key store puts in a certificate that the spec leaves open
            if (subject == null) subject = new X500Principal("CN=fake");
            if (serial == null) serial = BigInteger.ONE;
            if (notBefore == null) notBefore = new Date(0L);
            if (notAfter == null) notAfter = date(2048);
            this.random = random;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) throw new IllegalStateException("the generator was not given a key spec");
            try {
                KeyPairGenerator software = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                if (random != null) software.initialize(keySize, random);
                else software.initialize(keySize);
                KeyPair pair = software.generateKeyPair();
                X509Certificate certificate = selfSigned(pair, subject, serial, notBefore, notAfter);
                appKeys().put(alias, new Entry(pair.getPrivate(), certificate));
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException("the key pair could not be made", e);
            }
        }

        private static Object read(Object spec, String getter) throws InvalidAlgorithmParameterException {
            try {
                return spec.getClass().getMethod(getter).invoke(spec);
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException("the key spec has no " + getter, e);
            }
        }

        private static Date date(int year) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            calendar.clear();
            calendar.set(year, Calendar.JANUARY, 1);
            return calendar.getTime();
        }
    }

    // ------------------------------------------------------------------ certificates

    private static final byte[] SHA256_WITH_RSA = der(0x30, concat(
            der(0x06, new byte[]{0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b}),
            new byte[]{0x05, 0x00}));

    /** An X.509 v3 certificate of the pair's public key, signed with its own private key (SHA256withRSA). */
    static X509Certificate selfSigned(KeyPair pair, X500Principal subject, BigInteger serial, Date notBefore, Date notAfter)
            throws Exception {
        byte[] name = subject.getEncoded();
        byte[] tbs = der(0x30, concat(
                der(0xa0, der(0x02, new byte[]{2})),
                der(0x02, serial.toByteArray()),
                SHA256_WITH_RSA,
                name,
                der(0x30, concat(time(notBefore), time(notAfter))),
                name,
                pair.getPublic().getEncoded()));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        byte[] certificate = der(0x30, concat(tbs, SHA256_WITH_RSA, der(0x03, bits)));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate));
    }

    /** UTCTime up to 2049, GeneralizedTime after, as X.509 wants. */
    private static byte[] time(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        calendar.setTime(date);
        boolean utc = calendar.get(Calendar.YEAR) >= 1950 && calendar.get(Calendar.YEAR) < 2050;
        SimpleDateFormat format = new SimpleDateFormat(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(utc ? 0x17 : 0x18, format.format(date).getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    private static byte[] der(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else if (length < 0x10000) {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length);
        } else {
            out.write(0x83);
            out.write(length >> 16);
            out.write(length >> 8);
            out.write(length);
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
