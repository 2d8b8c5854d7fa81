/*
 * Plain record of one public-key entry: index, RID, algorithm identifiers, exponent, modulus,
 * expiry and hash value. All fields are public and stored as raw bytes without checks.
 */
package com.zenmeno.qpboc.core;

public class EMVCapk {

    public byte _index;
    /***** RID */
    public byte[] _rid;
    /***** Hash算法标识 */
    public byte _hash_algorithm;
    /***** 公钥算法标识 */
    public byte _pk_algorithm;
    /***** 公钥指数 */
    public byte[] pk_exponent;
    /***** 公钥模 */
    public byte[] pk_modulus;
    /***** 有效期 */
    public byte[] _expired_date;
    /***** HASHVALUE */
    public byte[] _hashvalue;

}
