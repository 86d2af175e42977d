package unnamed

import android.content.Context
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.dto.AuthxError
import com.dravetro.authxsdkv2.utile.CommonUtils
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.crypto.tee.BiometricSecurityProfile
import com.dravetro.authxsdkv2.utile.exception.AuthxException
import com.dravetro.authxsdkv2.utile.ext.toJsonString
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.io.StringWriter
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyPair
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.InvalidKeySpecException
import java.util.ArrayList
import java.util.Hashtable
import java.util.Vector

class KeyStoreCsrProvider(val context: Context) : CsrGenerator {

    /**
     * Generates a PEM encoded Certificate Signing Request (CSR) for a key pair generated under the given alias.
     *
     * @param alias The alias of the key pair to generate.
     * @param challenge The value the subject common name is derived from.
     * @param profile The security profile used to generate the key pair.
     * @return An [AuthxResult] containing the generated CSR as a PEM string.
     */
    @Throws(
        KeyStoreException::class,
        IllegalArgumentException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        CertificateException::class,
        UnrecoverableEntryException::class,
        UnrecoverableKeyException::class,
        NoSuchProviderException::class,
        JsonParseException::class,
        JsonSyntaxException::class,
        InvalidKeySpecException::class,
        NullPointerException::class,
        AuthxException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class
    )
    override fun generateCsr(alias: String, challenge: String, profile: BiometricSecurityProfile): AuthxResult<String> {
        // Loads the Android keystore with no parameters before the key pair is made; the loaded
        // instance itself is not kept.
        KeyStore.getInstance("AndroidKeyStore").load(null)

        // Creates the shared SdkBridge instance only when none exists yet.
        if (SdkBridge.instance == null) {
            SdkBridge.instance = SdkBridge()
        }
        // A null key pair makes the !! below throw NullPointerException, which is among the
        // declared exceptions.
        val keyPair = SdkBridge.generateKeyPair(context, alias, profile).data as KeyPair?
        val privateKey = keyPair!!.private

        val privateKeyContext = SdkBridge.validateKey(context, privateKey)
        // Any status other than SUCCESS aborts with AuthxException carrying the error as JSON, so
        // no CSR is built for that key.
        if (privateKeyContext.status != AuthxResult.Status.SUCCESS) {
            val errorCode = AppMessages.GENERATED_KEYS_NOT_SUFFICIENTLY_SECURED.get()

            val authxError = AuthxError(
                false,
                errorCode?.errorCode,
                errorCode?.message,
                "",
                ""
            )

            throw AuthxException(authxError.toJsonString())
        }

        // The subject name comes from the challenge and is parsed below as comma-separated
        // type=value pairs.
        val commonName = CommonUtils.getCN(challenge)

        // sign with the generated private key
        val contentSigner = CsrContentSigner(
            keyPair.private,
            CommonUtils.stDecSt("4e544d304f4451784d7a497a4e544d324e7a63324f5463304e6a67314d6a557a4e44453d")
        )

        // Parse the common name into the subject name
        val style = Bm0.e
        // Each comma-separated token becomes one RDN. Example: "CN=a,O=b" gives two RDNs.
        val tokenizer = Cm0(commonName, ',')
        val nameBuilder = vo(18, false)
        nameBuilder.c_3 = Vector<Any?>()
        nameBuilder.b_3 = style
        while (tokenizer.a()) {
            val token = tokenizer.b()
            // Only a '+' after the first character marks a multi-valued RDN; a '+' at index 0 does
            // not split the token.
            if (token.indexOf('+') > 0) {
                // Multi-valued name component
                val multiTokenizer = Cm0(token, '+')
                val firstPair = multiTokenizer.b()
                val firstTokenizer = Cm0(firstPair, '=')
                val firstType = firstTokenizer.b()
                // Every pair needs an '=' and a value after it; "CN" alone throws
                // IllegalArgumentException.
                if (!firstTokenizer.a()) {
                    throw IllegalArgumentException("badly formatted directory string")
                }
                val firstValue = firstTokenizer.b()
                val firstOid = style.U(firstType.trim { it <= ' ' })
                // With no further pair after the first, the token becomes a single-valued entry
                // through h.
                if (multiTokenizer.a()) {
                    val oids = Vector<Any?>()
                    val values = Vector<Any?>()
                    oids.addElement(firstOid)
                    values.addElement(gm.P(firstValue))
                    while (multiTokenizer.a()) {
                        val pair = multiTokenizer.b()
                        val pairTokenizer = Cm0(pair, '=')
                        val type = pairTokenizer.b()
                        if (!pairTokenizer.a()) {
                            throw IllegalArgumentException("badly formatted directory string")
                        }
                        val value = pairTokenizer.b()
                        oids.addElement(style.U(type.trim { it <= ' ' }))
                        values.addElement(gm.P(value))
                    }
                    // oids and values grow in step, so index i pairs a type with its value.
                    val oidCount = oids.size
                    val oidArray = arrayOfNulls<C>(oidCount)
                    for (i in 0 until oidCount) {
                        oidArray[i] = oids.elementAt(i) as C?
                    }
                    val valueCount = values.size
                    val valueArray = arrayOfNulls<String>(valueCount)
                    for (i in 0 until valueCount) {
                        valueArray[i] = values.elementAt(i) as String?
                    }
                    val encodedValues = arrayOfNulls<j>(valueCount)
                    for (i in 0 until valueCount) {
                        encodedValues[i] = ue.O(oidArray[i], valueArray[i])
                    }
                    val typeAndValues = arrayOfNulls<h9>(oidCount)
                    for (i in 0 until oidCount) {
                        val typeAndValue = h9()
                        typeAndValue.a = oidArray[i]
                        typeAndValue.b = encodedValues[i]
                        typeAndValues[i] = typeAndValue
                    }
                    @Suppress("UNCHECKED_CAST")
                    val rdns = nameBuilder.c_3 as Vector<Any?>
                    val rdn = F10()
                    val typeAndValueSet = Tp(typeAndValues, true)
                    typeAndValueSet.c = -1
                    rdn.a = typeAndValueSet
                    rdns.addElement(rdn)
                    continue
                }
                nameBuilder.h(firstOid, gm.P(firstValue))
                continue
            }
            val pairTokenizer = Cm0(token, '=')
            val type = pairTokenizer.b()
            if (!pairTokenizer.a()) {
                throw IllegalArgumentException("badly formatted directory string")
            }
            val value = pairTokenizer.b()
            nameBuilder.h(style.U(type.trim { it <= ' ' }), gm.P(value))
        }
        val rdnVector = nameBuilder.c_3 as Vector<*>
        val rdnCount = rdnVector.size
        val rdnArray = arrayOfNulls<F10>(rdnCount)
        for (i in 0 until rdnCount) {
            rdnArray[i] = rdnVector.elementAt(i) as F10?
        }
        // The RDNs are rebuilt through Bm0 and copied into a new array for the subject, which
        // keeps the same style.
        val builtRdns = Bm0(nameBuilder.b_3 as ue, rdnArray).d
        val rdnLength = builtRdns.size
        val subjectRdns = arrayOfNulls<F10>(rdnLength)
        System.arraycopy(builtRdns, 0, subjectRdns, 0, rdnLength)
        val subject = Bm0(style, subjectRdns)
        subject.c = style

        // Encode the public key
        val publicKeyInfo = Cc0.p(keyPair.public.encoded)

        val attributes = ArrayList<Any?>()
        val extensionsGenerator = X50(9, false)
        extensionsGenerator.b = Hashtable<Any?, Any?>()
        extensionsGenerator.c = Vector<Any?>()

        // Key usage extension: the value 224 encoded as a bit string
        val keyUsage = aK()
        // Worked example for 224 (0xE0): the shift loop cuts byteCount from 4 to 1, so
        // keyUsageBytes is [0xE0].
        var byteIndex = 3
        var byteCount = 4
        var shift = 3
        while (shift >= 1 && ((255 shl (shift * 8)) and 0xe0) == 0) {
            byteCount--
            shift--
        }
        val keyUsageBytes = ByteArray(byteCount)
        for (i in 0 until byteCount) {
            keyUsageBytes[i] = ((224 shr (i * 8)) and 0xff).toByte()
        }
        var lastByte = 0
        // Scans for the highest nonzero byte from byteIndex 3 down; for 224 it is byte 0, so
        // lastByte ends as 224.
        while (true) {
            if (byteIndex < 0) {
                lastByte = 0
                break
            }
            if (byteIndex == 0) {
                lastByte = 224
                break
            }
            val shifted = 224 shr (byteIndex * 8)
            if (shifted != 0) {
                lastByte = shifted and 0xff
                break
            }
            byteIndex--
        }
        // Number of unused bits in the last byte
        val padBits: Int
        // Counts bits up to the lowest set bit: 0xE0 gives bitCount 3, so padBits is 5, its five
        // trailing zero bits.
        if (lastByte != 0) {
            var bitCount = 1
            while (true) {
                lastByte = lastByte shl 1
                if ((lastByte and 0xff) == 0) {
                    break
                }
                bitCount++
            }
            padBits = 8 - bitCount
        } else {
            // A zero last byte has no set bit, so no pad bits are declared.
            padBits = 0
        }
        keyUsage.a = qp(keyUsageBytes, padBits)
        extensionsGenerator.f(Bx.d, keyUsage.k())

        // Extended key usage extension
        val keyPurposes = I(2, false)
        // Exactly one purpose OID goes into the extended key usage.
        keyPurposes.n(Hp("1.3.6.1.4.1.311.10.3.12"))
        val extendedKeyUsage: z = Qp(keyPurposes)
        extensionsGenerator.f(Bx.k, extendedKeyUsage.o("DER"))

        // Extension request attribute
        val extensionRequest = wW.f
        // c gives the extension order and b maps each entry to its extension; the array keeps that
        // order.
        val extensionOids = extensionsGenerator.c as Vector<*>
        val extensionCount = extensionOids.size
        val extensionArray = arrayOfNulls<Bx>(extensionCount)
        for (i in 0 until extensionOids.size) {
            extensionArray[i] = (extensionsGenerator.b as Hashtable<*, *>).get(extensionOids.elementAt(i)) as Bx?
        }
        val extensions = Hx()
        extensions.a = Hashtable<Any?, Any?>()
        extensions.b = Vector<Any?>()
        for (i in 0 until extensionCount) {
            val extension = extensionArray[i]
            // An entry of c with no match in b leaves a null slot and fails here with
            // NullPointerException.
            extensions.b.addElement(extension!!.a)
            extensions.a.put(extension.a, extension)
        }
        val extensionSet = Tp(extensions)
        val extensionAttribute = g9()
        extensionAttribute.a = extensionRequest
        extensionAttribute.b = extensionSet
        attributes.add(extensionAttribute)

        // Certification request info
        val requestInfo: di
        // The list always holds the extension request added above, so the else branch is the one
        // taken.
        if (attributes.isEmpty()) {
            requestInfo = di(subject, publicKeyInfo, Tp())
        } else {
            val attributeVector = I(2, false)
            for (attribute in attributes) {
                attributeVector.n(g9.p(attribute))
            }
            val attributeSet = Tp(attributeVector, true)
            attributeSet.c = -1
            requestInfo = di(subject, publicKeyInfo, attributeSet)
        }

        // Sign the request info
        val signatureOutput = contentSigner.outputStream
        // An IOException while writing or closing the signer stream becomes IllegalStateException.
        val request = try {
            // The DER encoding of the request info is the exact input that gets signed.
            signatureOutput.write(requestInfo.o("DER"))
            signatureOutput.close()
            val algorithm = contentSigner.algorithm
            val algorithmId = CsrContentSigner.algorithmIdentifiers.get(algorithm) as m3?
            if (algorithmId == null) {
                throw IllegalArgumentException("Does not support algo: $algorithm")
            }
            val signature = contentSigner.signature
            var signatureBytes: ByteArray? = null
            try {
                signature.update(signatureOutput.toByteArray())
                signatureBytes = signature.sign()
            } catch (e: GeneralSecurityException) {
                // signatureBytes stays null when signing fails
            }
            // Zero pad bits, as the signature fills whole bytes.
            val signatureBits = qp(signatureBytes, 0)
            val csr = ci()
            csr.a = requestInfo
            csr.b = algorithmId
            csr.c = signatureBits
            csr
        } catch (e: IOException) {
            throw IllegalStateException("cannot produce certification request signature")
        }

        val stringWriter = StringWriter()
        val pemWriter = GX(stringWriter)
        // Written as a PEM block labelled CERTIFICATE REQUEST; flush and close come before the
        // text is read.
        pemWriter.c(EX("CERTIFICATE REQUEST", request.k()))
        pemWriter.flush()
        pemWriter.close()
        val pemCsr = stringWriter.toString()

        return AuthxResult(AuthxResult.Status.SUCCESS, pemCsr)
    }
}
