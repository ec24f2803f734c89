/*
 * Checks that a purchase really comes from Google Play: the purchase JSON must carry a valid
 * SHA1withRSA signature made with the key whose public half is the app's
 * BuildConfig.BASE64_ENCODED_PUBLIC_KEY (X.509, Base64). Any failure, an empty purchase or
 * signature, a key that can't be decoded or a signature that doesn't match, gives false, so such a
 * purchase is never granted.
 */
package com.mirodex.store.ntxcalendar.iab

import android.util.Base64
import com.mirodex.store.ntxcalendar.BuildConfig
import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

object Security {
    private const val TAG = "Security"
    private const val KEY_FACTORY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    fun verifyPurchase(signedData: String, signature: String): Boolean {
        if (signedData.isEmpty() || signature.isEmpty()) {
            LogUtil.e(TAG, "Purchase verification failed: missing data or signature")
            return false
        }
        return try {
            val publicKey = generatePublicKey(BuildConfig.BASE64_ENCODED_PUBLIC_KEY)
            verify(publicKey, signedData, signature)
        } catch (e: Exception) {
            LogUtil.e(TAG, "Purchase verification failed: $e")
            false
        }
    }

    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
        return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(X509EncodedKeySpec(decodedKey))
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
        val verifier = Signature.getInstance(SIGNATURE_ALGORITHM)
        verifier.initVerify(publicKey)
        verifier.update(signedData.toByteArray())
        return verifier.verify(signatureBytes)
    }
}
