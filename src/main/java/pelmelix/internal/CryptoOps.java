/*
 * Byte-array encrypt, decrypt and digest operations, each also taking the algorithm as bytes.
 */
package pelmelix.internal;

public interface CryptoOps {
    public byte[] encrypt(byte[] algorithm, byte[] data);
    
    public byte[] decrypt(byte[] algorithm, byte[] data);
    
    public byte[] digest(byte[] algorithm, byte[] data);
}
