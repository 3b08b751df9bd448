/*
 * Loads the signed-in account from ProfileRepository into a StateFlow of ProfileUiState as soon as
 * the view model is built, and again on each refresh. A success stores the profile and also writes
 * its role and name back into SessionManager under the current token. An error only sets the
 * message, so any profile loaded earlier stays in the state.
 */
package com.example.hawk_wallet.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.local.SessionManager
import com.example.hawk_wallet.data.remote.model.ProfileDto
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shared by the account screens; isSigningOut and signedOut are only changed by a subclass that
 * offers signing out.
 */
data class ProfileUiState(
    val profile: ProfileDto? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val isSigningOut: Boolean = false,
    val signedOut: Boolean = false,
)

/** The signed-in user's own account; a load also refreshes the name and role kept in the session. */
open class PersonalInfoViewModel(
    private val profileRepository: ProfileRepository,
    protected val sessionManager: SessionManager,
) : ViewModel() {
    /**
     * Protected so a subclass can update the same state, while screens only read uiState.
     */
    protected val state = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = state

    init {
        refresh()
    }

    fun refresh() {
        state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val result = profileRepository.profile()
            // With no stored token nothing is saved, and the session keeps its old role and name
            // even though the screen shows the fresh profile.
            if (result is ApiResult.Success) sessionManager.token?.let { sessionManager.saveSession(it, result.data.role, result.data.name) }
            state.update {
                when (result) {
                    is ApiResult.Success -> it.copy(profile = result.data, isLoading = false)
                    is ApiResult.Error -> it.copy(isLoading = false, errorMessage = result.message)
                }
            }
        }
    }
}
