/*
 * Builds the app's shared dependencies once and starts the Compose UI on a screen chosen from the
 * saved session. AppGraph is a ViewModel that creates, in order, the SessionManager, one
 * ApiClient, and a repository per Retrofit service. It is retained across configuration changes,
 * so every repository shares the same session, interceptor and HTTP client. onCreate first gets
 * the graph, then reads the stored login state, and only then calls setContent with HawkNavHost.
 */
package com.example.hawk_wallet

import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.compose.rememberNavController
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.ApiClient
import com.example.hawk_wallet.data.repository.AdminDashboardRepository
import com.example.hawk_wallet.data.repository.AdminManagementRepository
import com.example.hawk_wallet.data.repository.AdminOrderRepository
import com.example.hawk_wallet.data.repository.AdminUserRepository
import com.example.hawk_wallet.data.repository.AuthRepository
import com.example.hawk_wallet.data.repository.BuyMethodRepository
import com.example.hawk_wallet.data.repository.HomeRepository
import com.example.hawk_wallet.data.repository.OrderRepository
import com.example.hawk_wallet.data.repository.PayoutMethodRepository
import com.example.hawk_wallet.data.repository.ProfileRepository
import com.example.hawk_wallet.data.repository.SupportChatRepository
import com.example.hawk_wallet.data.repository.TeamRepository
import com.example.hawk_wallet.ui.navigation.HawkNavHost
import com.example.hawk_wallet.ui.navigation.HawkRoutes
import com.example.hawk_wallet.ui.theme.Hawk_WalletTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The app's start: builds the session, the Retrofit services and the repositories, then the navigation host. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delegate is lazy, so the initializer runs on the first read of graph. It runs only
        // when this activity's ViewModelStore holds no AppGraph yet, so a rotation reuses the
        // existing graph. It is given the application rather than the activity because the graph
        // outlives the activity.
        val graph: AppGraph by viewModels { viewModelFactory { initializer { AppGraph(application) } } }
        val sessionManager = graph.sessionManager
        // NavHost takes its start once, so the stored session is read before composing.
        val startDestination = runBlocking {
            // isLoggedInFlow derives from a StateFlow seeded from SharedPreferences, so first()
            // returns at once and runBlocking does not wait on any network call.
            if (sessionManager.isLoggedInFlow().first()) {
                // A stored token sends the user to the route HawkRoutes.destinationForRole picks
                // for the stored role.
                HawkRoutes.destinationForRole(sessionManager.roleFlow.first())
            } else {
                // With no stored token, the app starts on the login screen.
                HawkRoutes.LOGIN
            }
        }
        // Composition starts only after startDestination is fixed, so the host never starts on one
        // screen and then jumps to another.
        setContent {
            Hawk_WalletTheme {
                // Every repository and the session come from the same retained graph, so screens
                // share one HTTP client and one session.
                HawkNavHost(
                    navController = rememberNavController(),
                    authRepository = graph.authRepository,
                    homeRepository = graph.homeRepository,
                    payoutMethodRepository = graph.payoutMethodRepository,
                    buyMethodRepository = graph.buyMethodRepository,
                    orderRepository = graph.orderRepository,
                    adminOrderRepository = graph.adminOrderRepository,
                    adminDashboardRepository = graph.adminDashboardRepository,
                    adminUserRepository = graph.adminUserRepository,
                    adminManagementRepository = graph.adminManagementRepository,
                    teamRepository = graph.teamRepository,
                    profileRepository = graph.profileRepository,
                    supportChatRepository = graph.supportChatRepository,
                    sessionManager = sessionManager,
                    startDestination = startDestination,
                )
            }
        }
    }
}

/** The session, the Retrofit services and the repositories, kept across configuration changes with the view models that use them. */
class AppGraph(application: Application) : ViewModel() {
    /**
     * Created first because ApiClient reads its token for every request and reports 401 responses
     * to it.
     */
    val sessionManager = SessionManager(application)
    /**
     * A single client serves every repository, so all calls share one interceptor and one OkHttp
     * client.
     */
    private val client = ApiClient(application, sessionManager)
    /**
     * create() is given no type argument. Kotlin infers the service interface from each
     * repository's constructor parameter, so changing that parameter type changes which service is
     * built.
     */
    val authRepository = AuthRepository(client.create())
    val homeRepository = HomeRepository(client.create())
    val payoutMethodRepository = PayoutMethodRepository(client.create(), application.contentResolver)
    val buyMethodRepository = BuyMethodRepository(client.create())
    val orderRepository = OrderRepository(client.create())
    val adminOrderRepository = AdminOrderRepository(client.create())
    val adminDashboardRepository = AdminDashboardRepository(client.create())
    val adminUserRepository = AdminUserRepository(client.create())
    val adminManagementRepository = AdminManagementRepository(client.create())
    val teamRepository = TeamRepository(client.create())
    val profileRepository = ProfileRepository(client.create())
    val supportChatRepository = SupportChatRepository(client.create())
}
