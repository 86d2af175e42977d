// Stand-in for the authentication server the SDK signs in to: a MockWebServer on 127.0.0.1 that
// serves every path of unnamed/AuthApiService and speaks the protocol the SDK's code implies.
// Requests are JWE (A256KW + A256CBC-HS512): login, sign-in, the common certificate and the
// password reset under the SDK's default key, every other call under the CipherKey this server
// handed out at login, with the login's access token as Bearer. Answers are the JSON of the
// SDK's response classes, signed as JWS RS256 (certificate in x5c) and encrypted under the key
// the request came with. Everything is computed from the requests and the seeded users: logins,
// the password policy, SMS OTPs (logged in sentSms, not sent), soft tokens, MFA enrolment,
// 2FA / Reg requests (createPush gives the FCM data) and certificates signed by its CA for a CSR.
// start() sets the system property authx.base_url (read by NetModule when Koin first creates the
// Retrofit single, i.e. at the first SDK call): start the server before the app starts. It also
// sets up FirebaseApp (FirebaseDelivery.initFirebase), which every HTTP call of the app needs.
package stubs

import com.dravetro.authxsdkv2.data.source.remote.model.response.AuthInfoResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.AuthUpdateResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.AuthenticationResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.ChangePasswordResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.DeviceVerificationResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.GenerateSMSOTPResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.GenerateSoftTokenResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.ImageUpdateResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.Item
import com.dravetro.authxsdkv2.data.source.remote.model.response.LoginResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.OTPValidateResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.PasswordOptions
import com.dravetro.authxsdkv2.data.source.remote.model.response.ResetPasswordResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.SecurityLevel
import com.dravetro.authxsdkv2.data.source.remote.model.response.SignInResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.SignOutResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.SmsOtp
import com.dravetro.authxsdkv2.data.source.remote.model.response.SoftTokenOTP
import com.dravetro.authxsdkv2.data.source.remote.model.response.Token
import com.dravetro.authxsdkv2.data.source.remote.model.response.UserMFAStatus
import com.dravetro.authxsdkv2.data.source.remote.model.response.UserObject
import com.dravetro.authxsdkv2.dto.enums.LoginStatus
import com.dravetro.authxsdkv2.dto.enums.MFAType
import com.dravetro.authxsdkv2.dto.enums.OTPReason
import com.dravetro.authxsdkv2.dto.enums.PasswordChangeStatus
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.StringReader
import java.io.StringWriter
import java.math.BigInteger
import java.net.InetAddress
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.X509v3CertificateBuilder
import org.bouncycastle.openssl.PEMParser
import org.bouncycastle.openssl.jcajce.JcaPEMWriter
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.PKCS10CertificationRequest
import unnamed.JoseCrypto
import unnamed.JoseTestKeys
import unnamed.RequestEncryptor

class AuthServer {

    enum class Flag { REQUIRES_TWO_FACTOR, NEED_TO_CHANGE_PASSWORD }

    enum class Status { PENDING, APPROVED, REJECTED, ENROLLED, EXPIRED }

    class User(
        val name: String,
        var password: String,
        val userKey: String,
        val email: String,
        val mobile: String,
        val flags: MutableSet<Flag>
    ) {
        var image: String = ""
        /** MFA enrolment by MFAType name (PUSH, TOKEN, SMS). */
        val mfa = linkedMapOf(MFAType.PUSH.name to false, MFAType.TOKEN.name to true, MFAType.SMS.name to true)
        var certificate: String? = null
    }

    class Session(val user: User, val token: String, val cipherKey: String)

    class Sms(val user: String, val mobile: String, val otp: String, val expiresAt: Long) {
        override fun toString() = "SMS to $mobile: $otp"
    }

    class Push(val key: String, val user: String, val type: String, val expiresAt: Long, val data: Map<String, String>) {
        @Volatile var status: Status = Status.PENDING
    }

    private val server get() = shared
    private val gson = Gson()
    private val random = SecureRandom()
    private val dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS"

    val users = ConcurrentHashMap<String, User>()
    val sessions = ConcurrentHashMap<String, Session>()
    val sentSms = CopyOnWriteArrayList<Sms>()
    /** Mails sent (address to text): the temporary password of a reset. */
    val sentMail = CopyOnWriteArrayList<Pair<String, String>>()
    val pending = ConcurrentHashMap<String, Push>()
    /** The FCM data of every push created, in order; FirebaseDelivery hands one to the app. */
    val pushes = CopyOnWriteArrayList<Map<String, String>>()
    /** The certificates issued (Base64 of PEM, as the SDK sends them back in X-SSL-Cert). */
    val issued = CopyOnWriteArrayList<String>()
    /** Paths and bodies (decrypted) of the requests served, for a test to read. */
    val log = CopyOnWriteArrayList<Pair<String, String>>()

    var policy = PasswordOptions(8, 1, true, true, true, true)
    var smsSeconds = 120
    var tokenSeconds = 30
    var pushSeconds = 120
    /** The security levels sign-in allows for this device. */
    var securityLevel = SecurityLevel(
        Item(true, true, true),
        Item(true, true, true),
        Item(false, false, false)
    )

    val url: String get() = "http://127.0.0.1:${server.port}/"

    fun start(): AuthServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = try {
                serve(request)
            } catch (e: Exception) {
                println("AuthServer: ${request.path}: $e")
                MockResponse().setResponseCode(500)
            }
        }
        if (!started) {
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            started = true
        }
        FirebaseDelivery.initFirebase()
        System.setProperty("authx.base_url", url)
        println("AuthServer: listening on $url")
        return this
    }

    /** Ends this server's answers; the socket stays for the next AuthServer of the JVM (see shared). */
    fun shutdown() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(503)
        }
    }

    fun addUser(
        name: String,
        password: String,
        userKey: String = UUID.randomUUID().toString(),
        email: String = "$name@example.com",
        mobile: String = "0770000000",
        vararg flags: Flag
    ): User = User(name, password, userKey, email, mobile, flags.toMutableSet()).also { users[name] = it }

    /**
     * A 2FA or Reg request for the user: kept in pending under its key, and its FCM data (the keys of
     * ExtraTags) returned and added to pushes.
     */
    fun createPush(user: String, type: String = "2FA", seconds: Int = pushSeconds): Map<String, String> {
        val key = UUID.randomUUID().toString()
        val expiresAt = System.currentTimeMillis() + seconds * 1000L
        val data = mapOf(
            "Message" to if (type == "2FA") "Sign-in request for $user" else "Register this device for $user",
            "Username" to user,
            "Type" to type,
            "Key" to key,
            "Title" to if (type == "2FA") "Authentication request" else "Device registration",
            "Nonce" to digits(8),
            "ExpireDateTime" to format(expiresAt),
            "ExpireDateTimeLong" to expiresAt.toString(),
            "NotifyUser" to "true",
            "NotifyAlert" to "true"
        )
        pending[key] = Push(key, user, type, expiresAt, data)
        pushes.add(data)
        println("AuthServer: push $type for $user, key $key")
        return data
    }

    private fun serve(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.removePrefix("/")
        val body = request.body.readUtf8()
        val excluded = path in EXCLUDED
        val session = sessions[request.getHeader("Authorization")?.removePrefix("Bearer ") ?: ""]
        if (!excluded && session == null) return MockResponse().setResponseCode(401)
        val key = if (excluded) RequestEncryptor.defaultKey() else session!!.cipherKey
        val json = JsonParser.parseString(JoseCrypto.decryptJwe(body, key)).asJsonObject
        log.add(path to json.toString())
        val answer: Any = when (path) {
            "api/auth/login" -> login(request, json)
            "api/device/signin" -> SignInResponse(0, securityLevel)
            "api/certificate/common" -> mapOf("Certificate" to issue(json.str("CSR"), session?.user?.name ?: "device"))
            "api/password/reset" -> resetPassword(json.str("UserName"))
            else -> sessionCall(path, json, session!!)
        }
        if (answer is MockResponse) return answer
        return MockResponse().setBody(JoseTestKeys.answer(gson.toJson(answer), key))
    }

    private fun sessionCall(path: String, json: JsonObject, session: Session): Any {
        val user = session.user
        return when (path) {
            "api/auth/authenticate", "api/auth/qr" -> decide(json.str("Key"), user, Status.APPROVED)
            "api/auth/reject" -> decide(json.str("Key"), user, Status.REJECTED)
            "api/otp/generate" -> {
                val sms = Sms(user.name, user.mobile, digits(6), System.currentTimeMillis() + smsSeconds * 1000L)
                sentSms.add(sms)
                println("AuthServer: $sms")
                GenerateSMSOTPResponse(SmsOtp(null, format(sms.expiresAt), smsSeconds))
            }
            "api/otp/validate" -> {
                val sms = sentSms.lastOrNull { it.user == user.name }
                val reason = when {
                    sms == null || sms.otp != json.str("OTPCode") -> OTPReason.Invalid
                    sms.expiresAt < System.currentTimeMillis() -> OTPReason.Expire
                    else -> OTPReason.Success
                }
                OTPValidateResponse(reason == OTPReason.Success, reason.value)
            }
            "api/token/generate" -> GenerateSoftTokenResponse(
                SoftTokenOTP(digits(6), format(System.currentTimeMillis() + tokenSeconds * 1000L), tokenSeconds)
            )
            "api/device/verify" -> {
                val push = pending[createPush(user.name, "Reg")["Key"]]!!
                DeviceVerificationResponse(push.key, format(push.expiresAt), "Success")
            }
            "api/enroll/authorize" -> {
                val push = pending[json.str("Key")]
                if (push == null || push.user != user.name || push.type != "Reg" || push.expiresAt < System.currentTimeMillis()) {
                    return MockResponse().setResponseCode(400)
                }
                push.status = Status.ENROLLED
                user.mfa[MFAType.PUSH.name] = true
                mapOf("certificate" to issue(json.str("CSR"), user.name).also { user.certificate = it })
            }
            "api/auth/signout" -> {
                sessions.remove(session.token)
                SignOutResponse(0)
            }
            "api/password/change" -> when {
                json.str("CurrentPassword") != user.password -> ChangePasswordResponse(PasswordChangeStatus.WrongCurrentPassword.value, "The current password is wrong.")
                policyError(json.str("NewPassword")) != null -> ChangePasswordResponse(PasswordChangeStatus.Failed.value, policyError(json.str("NewPassword")))
                else -> {
                    user.password = json.str("NewPassword")!!
                    user.flags.remove(Flag.NEED_TO_CHANGE_PASSWORD)
                    ChangePasswordResponse(PasswordChangeStatus.Succeeded.value, "")
                }
            }
            "api/authinfo/update" -> {
                val type = json.str("authenticator_Type")
                if (type == null || type !in user.mfa) return AuthUpdateResponse("Failed")
                user.mfa[type] = json.get("Enabled")?.asBoolean == true
                AuthUpdateResponse("Success")
            }
            "api/authinfo/get" -> AuthInfoResponse(
                user.userKey,
                user.mfa[MFAType.PUSH.name],
                ArrayList(user.mfa.map { UserMFAStatus(it.key, it.value) })
            )
            "api/user/image" -> {
                user.image = json.str("Image") ?: ""
                ImageUpdateResponse(user.image)
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun login(request: RecordedRequest, json: JsonObject): LoginResponse {
        val user = if (json.get("AuthType")?.asInt == 1) {
            users.values.firstOrNull { it.userKey == json.str("UserKey") }
        } else {
            // Auth = base64("<user>:" + base64(password))
            val auth = String(Base64.getDecoder().decode(request.getHeader("Auth") ?: ""))
            val name = auth.substringBefore(':')
            val password = String(Base64.getDecoder().decode(auth.substringAfter(':', "")))
            users[name]?.takeIf { it.password == password }
        } ?: return LoginResponse(LoginStatus.InvalidCredentials.value, null, null, null, null, null)
        val status = when {
            Flag.REQUIRES_TWO_FACTOR in user.flags && Flag.NEED_TO_CHANGE_PASSWORD in user.flags -> LoginStatus.R2FaNChangePWD
            Flag.REQUIRES_TWO_FACTOR in user.flags -> LoginStatus.RequiresTwoFactor
            Flag.NEED_TO_CHANGE_PASSWORD in user.flags -> LoginStatus.NeedToChangePassword
            else -> LoginStatus.Succeeded
        }
        val session = Session(user, UUID.randomUUID().toString(), JoseTestKeys.aesKey())
        sessions[session.token] = session
        return LoginResponse(
            status.value,
            Token("authx", session.token, UUID.randomUUID().toString(), 3600, "Bearer"),
            session.cipherKey,
            1,
            UserObject(user.userKey, user.name, "Mr", user.name, "", user.email, user.mobile, "", "", user.image),
            policy
        )
    }

    private fun resetPassword(name: String?): ResetPasswordResponse {
        val user = users[name] ?: users.values.firstOrNull { it.email == name }
            ?: return ResetPasswordResponse(PasswordChangeStatus.InvalidUser.value, "Unknown user.")
        user.password = "Tmp#" + digits(6) + "a"
        user.flags.add(Flag.NEED_TO_CHANGE_PASSWORD)
        sentMail.add(user.email to user.password)
        println("AuthServer: mail to ${user.email}: temporary password ${user.password}")
        return ResetPasswordResponse(PasswordChangeStatus.Succeeded.value, "")
    }

    private fun decide(key: String?, user: User, status: Status): Any {
        val push = pending[key]
        if (push == null || push.user != user.name || push.status != Status.PENDING) return MockResponse().setResponseCode(400)
        if (push.expiresAt < System.currentTimeMillis()) {
            push.status = Status.EXPIRED
            return MockResponse().setResponseCode(408)
        }
        push.status = status
        return AuthenticationResponse(if (status == Status.APPROVED) "Success" else "Rejected")
    }

    /** The reason the password breaks the policy, or null. */
    fun policyError(password: String?): String? {
        val p = password ?: ""
        return when {
            p.length < policy.RequiredLength -> "At least ${policy.RequiredLength} characters."
            p.toSet().size < policy.RequiredUniqueChars -> "At least ${policy.RequiredUniqueChars} different characters."
            policy.RequireDigit && p.none { it.isDigit() } -> "At least one digit."
            policy.RequireNonAlphanumeric && p.all { it.isLetterOrDigit() } -> "At least one symbol."
            policy.RequireUppercase && p.none { it.isUpperCase() } -> "At least one upper-case letter."
            policy.RequireLowercase && p.none { it.isLowerCase() } -> "At least one lower-case letter."
            else -> null
        }
    }

    /** A certificate for the CSR's key and subject, signed by this server's CA, as Base64 of PEM. */
    private fun issue(csr: String?, name: String): String {
        val text = csr ?: throw IllegalArgumentException("no CSR")
        val request = if (text.startsWith("-----")) {
            PEMParser(StringReader(text)).use { it.readObject() as PKCS10CertificationRequest }
        } else {
            PKCS10CertificationRequest(Base64.getMimeDecoder().decode(text))
        }
        val now = System.currentTimeMillis()
        val holder = X509v3CertificateBuilder(
            X500Name("CN=server"), BigInteger(64, random), Date(now - 60_000), Date(now + 365L * 86_400_000),
            request.subject, request.subjectPublicKeyInfo
        ).build(JcaContentSignerBuilder("SHA256withRSA").build(JoseTestKeys.signer.private))
        val pem = StringWriter().also { w -> JcaPEMWriter(w).use { it.writeObject(holder) } }.toString()
        println("AuthServer: certificate issued to $name for ${request.subject}")
        return Base64.getEncoder().encodeToString(pem.toByteArray()).also { issued.add(it) }
    }

    private fun digits(n: Int) = (1..n).map { random.nextInt(10) }.joinToString("")

    private fun format(time: Long) = SimpleDateFormat(dateFormat, Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(time))

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    companion object {
        /**
         * One socket for every AuthServer of the JVM (of the Robolectric sandbox): AuthxSDK is a process
         * singleton that keeps the Retrofit, and so the URL, of the first app it served.
         */
        private val shared = MockWebServer()
        private var started = false
        val EXCLUDED = setOf("api/auth/login", "api/device/signin", "api/certificate/common", "api/password/reset")
    }
}
