/*
 * Registers a security provider named AndroidKeyStore, so code that asks for that KeyStore or for
 * an AES KeyGenerator under it runs in tests. Store and Generator share one static map of secret
 * keys by alias: the generator puts each new key into it under its spec's alias, and the store
 * reads, lists and deletes from it. The keys are ordinary AES SecretKeySpec objects, so Cipher
 * calls made on them work unchanged. Tests call install before each run to start with no keys and
 * an enrolled biometric, and they clear biometricEnrolled to make biometric-only key creation
 * fail.
 */
package io.ixmelio;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's Android Keystore, which Robolectric lacks: a provider named
 * "AndroidKeyStore" whose KeyStore holds secret keys by alias in memory and whose AES
 * KeyGenerator takes a KeyGenParameterSpec and stores the key under its alias. The keys are
 * plain AES keys, so the app's own Cipher calls run on them unchanged. As on a device, a key that
 * only a biometric may unlock cannot be made while no biometric is enrolled.
 */
public final class KeyStoreStandIn extends Provider {
    /**
     * Static and concurrent, so every KeyStore instance obtained from the provider sees the same
     * keys, and generation on another thread is visible to them.
     */
    public static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();
    /**
     * Volatile, so a value that a test sets is read by key generation on any thread.
     */
    public static volatile boolean biometricEnrolled = true;

    public KeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "Android Keystore stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Registers a fresh provider (also after another sandbox registered one) with no keys. */
    public static void install() {
        // Empties the keys and resets enrolment before the provider is registered again.
        KEYS.clear();
        biometricEnrolled = true;
        // Removes any provider already registered under this name, so getInstance resolves to the
        // new instance.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new KeyStoreStandIn());
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // Looks keys up by alias alone and ignores the password; an unknown alias gives null.
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // There is no stored creation time: a present alias gets the current time and an
            // absent one gets null.
            return KEYS.containsKey(alias) ? new Date() : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Casts to SecretKey, so any other kind of Key throws ClassCastException. An existing
            // alias is overwritten.
            KEYS.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Store and load do nothing, so KeyStore.load(null) succeeds and the keys live only in
         * KEYS.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(SecureRandom random) {
            // Only the KeyGenParameterSpec form of init is accepted; the two plain forms throw.
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // A spec of any other type throws ClassCastException. The checked spec is kept for
            // engineGenerateKey.
            spec = (KeyGenParameterSpec) params;
            // Fails only when user authentication is required, no biometric is enrolled, and the
            // device credential is not allowed. For example, AUTH_BIOMETRIC_STRONG alone throws,
            // while AUTH_BIOMETRIC_STRONG | AUTH_DEVICE_CREDENTIAL passes.
            if (spec.isUserAuthenticationRequired() && !biometricEnrolled
                    && (spec.getUserAuthenticationType() & KeyProperties.AUTH_DEVICE_CREDENTIAL) == 0) {
                throw new InvalidAlgorithmParameterException("At least one biometric must be enrolled");
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // The key size is given in bits, so a 256-bit spec yields 32 random bytes.
            byte[] bytes = new byte[spec.getKeySize() / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Stored under the spec's alias, replacing any key that was already there.
            KEYS.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }
}
