/*
 * Lists RSA sizes with the block size in bytes, keyBits / 8 (2048 / 8 = 256), and a plaintext
 * limit eleven bytes below that (256 - 11 = 245).
 */
package payment.security.keysize;

/**
 * The rsa key size options
 */
public enum RsaKeySize {
    rsa1024(1024, 128, 117),
    rsa2048(2048, 256, 245);

    public int keyBits;
    public int blockSize;
    public int maxPlainSize;

    RsaKeySize(int keyBits, int blockSize, int maxPlainSize) {
        this.keyBits = keyBits;
        this.blockSize = blockSize;
        this.maxPlainSize = maxPlainSize;
    }
}
