package com.example.hawk_wallet.ui.screens.profile

import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.repository.AuthRepository
import com.example.hawk_wallet.data.repository.ProfileRepository
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The profile page: the account as in [PersonalInfoViewModel], plus signing out. */
class ProfileViewModel(
    profileRepository: ProfileRepository,
    private val authRepository: AuthRepository,
    sessionManager: SessionManager,
) : PersonalInfoViewModel(profileRepository, sessionManager) {

    /** The backend ends the token (its answer changes nothing here), then the session is forgotten on the device. */
    fun signOut() {
        if (state.value.isSigningOut) return
        state.update { it.copy(isSigningOut = true) }
        viewModelScope.launch {
            authRepository.logout()
            sessionManager.clear()
            state.update { it.copy(signedOut = true) }
        }
    }
}
