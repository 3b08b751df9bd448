// Backend stand-in (the app's own server can't be had): its in-memory state, loaded fresh from
// seed.json (class path /stubs/backend/seed.json) on every start.
package stubs.backend

import java.math.BigDecimal
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID

enum class Role { MEMBER, ADMIN, SUPER_ADMIN }

/** resetAllowed is set when a recovery request is approved; see AuthEndpoints.kt. A deleted admin keeps deletedAt. */
class Account(
    var id: Long = 0, var name: String = "", var mobile: String = "", var password: String = "",
    var role: Role = Role.MEMBER, var isActive: Boolean = true, var isVerified: Boolean = true, var createdAt: String = "",
    var resetAllowed: Boolean = false, var resetToken: String? = null,
    var deletedAt: String? = null,
)

class Token(val token: String, val accountId: Long, var expiresAt: Instant, var revoked: Boolean = false)

class RecoveryRequest(
    val id: Long, val accountId: Long, val mobile: String, val note: String?, val createdAt: String,
    var status: String = "PENDING", var method: String? = null, var reviewNote: String? = null,
    var reviewedBy: Long? = null, var reviewedAt: String? = null,
)

class AuditEvent(
    val id: Long, val action: String, val actorId: Long?, val targetType: String?, val targetId: Long?,
    val message: String, val createdAt: String,
)

/** A member's money movement, signed (negative = paid by the member): type ORDER_PAYMENT, PAYOUT or COMMISSION;
 *  status SUCCESS, PENDING, REJECTED, CANCELLED or FAILED. An order's payment and payout share its reference. */
class LedgerEntry(
    val id: Long = 0, val accountId: Long = 0, val type: String = "", val reference: String = "",
    var amount: BigDecimal = BigDecimal.ZERO, var status: String = "PENDING", val createdAt: String = "",
)

/** The live one is the last active one. */
class Announcement(val id: Long, var title: String, var message: String, var type: String, var isActive: Boolean = false)

/** One support conversation per member; memberReadUpTo / adminReadUpTo: the last message id read on each side; adminId: the admin handling it. */
class Conversation(val id: Long, val memberId: Long, val createdAt: String, var updatedAt: String, var status: String = "OPEN", var memberReadUpTo: Long = 0,
    var adminReadUpTo: Long = 0, var adminId: Long? = null)

class Message(
    val id: Long, val conversationId: Long, val senderId: Long, val senderRole: Role, val text: String?,
    val createdAt: String, val type: String = "TEXT", val fileName: String? = null,
    val bytes: ByteArray? = null, val contentType: String? = null,
)

class Seed(
    val accounts: List<Account> = emptyList(), val transactions: List<LedgerEntry> = emptyList(),
    val paymentMethods: List<ProviderFlow> = emptyList(), val buyMethods: List<SavedMethod> = emptyList(), val payoutMethods: List<SavedMethod> = emptyList(),
    val offers: List<Offer> = emptyList(), val orders: List<Order> = emptyList(), val payIns: List<PayIn> = emptyList(),
    val payouts: List<Payout> = emptyList(), val receivingUpiId: String = "",
    val registrationRequests: List<Registration> = emptyList(),
)

class State(seed: Seed) {
    val accounts = seed.accounts.toMutableList()
    val tokens = mutableMapOf<String, Token>()
    val recoveries = mutableListOf<RecoveryRequest>()
    val audit = mutableListOf<AuditEvent>()
    val transactions = seed.transactions.toMutableList()
    val announcements = mutableListOf<Announcement>()
    val conversations = mutableListOf<Conversation>()
    val messages = mutableListOf<Message>()
    /** Wallet (PaymentMethodEndpoints.kt): availability per provider and flow, members' BUY and SELL accounts. */
    val paymentMethods = seed.paymentMethods.toMutableList()
    val buyMethods = seed.buyMethods.toMutableList()
    val payoutMethods = seed.payoutMethods.toMutableList()
    val offers = seed.offers.toMutableList()
    val orders = seed.orders.toMutableList()
    val payIns = seed.payIns.toMutableList()
    val payouts = seed.payouts.toMutableList()
    val receivingUpiId = seed.receivingUpiId
    /** Successful replies by caller, action and Idempotency-Key, replayed for a repeated key (see Orders.kt). */
    val replies = mutableMapOf<String, Reply>()
    /** Management (ManagementEndpoints.kt): seeded sign-ups. */
    val registrations = seed.registrationRequests.toMutableList()
    private var seq = 1000L

    fun nextId() = ++seq
    fun now(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()
    fun account(id: Long) = accounts.firstOrNull { it.id == id }
    fun accountByMobile(mobile: String) = accounts.firstOrNull { it.mobile == mobile }

    fun issueToken(account: Account, ttl: Duration = Duration.ofDays(1)): String =
        UUID.randomUUID().toString().replace("-", "").also { tokens[it] = Token(it, account.id, Instant.now() + ttl) }
    fun accountForToken(token: String?): Account? =
        tokens[token]?.takeIf { !it.revoked && it.expiresAt > Instant.now() }?.let { account(it.accountId) }
    fun revokeTokens(accountId: Long) = tokens.values.filter { it.accountId == accountId }.forEach { it.revoked = true }
    fun expireToken(token: String) { tokens[token]?.expiresAt = Instant.EPOCH }

    fun audit(action: String, actor: Account?, message: String, targetType: String? = null, targetId: Long? = null) =
        AuditEvent(nextId(), action, actor?.id, targetType, targetId, message, now()).also { audit += it }

    companion object {
        fun fromSeed() = State(State::class.java.getResourceAsStream("/stubs/backend/seed.json")!!.reader().use { gson.fromJson(it, Seed::class.java) })
    }
}
