package com.example.hawk_wallet.ui.screens.team

import androidx.lifecycle.viewModelScope
import com.example.hawk_wallet.data.repository.ApiResult
import com.example.hawk_wallet.data.repository.TeamRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Paginated team members, optionally filtered by [level]. */
class TeamMembersViewModel(
    private val repository: TeamRepository,
    initialLevel: Int?,
) : PagedListViewModel<TeamMemberUi>() {

    private val _level = MutableStateFlow(initialLevel)
    val level: StateFlow<Int?> = _level

    /**
     * Stays empty if the summary call fails, because that error is never shown.
     */
    private val _levels = MutableStateFlow<List<TeamLevelUi>>(emptyList())

    /** Levels that have members; drives the level filter. */
    val levels: StateFlow<List<TeamLevelUi>> = _levels

    init {
        refresh() // `fetch` reads `_level`, which is already initialized above.
        // The level list is loaded once, not on every refresh/append.
        viewModelScope.launch {
            (repository.summary() as? ApiResult.Success)?.data?.levels
                ?.filter { it.member_count > 0 }
                ?.map { it.toUi() }
                ?.let { _levels.value = it }
        }
    }

    fun selectLevel(level: Int?) {
        // Re-selecting the current level does nothing, so no reload or shimmer is triggered.
        if (level == _level.value) return
        _level.value = level
        refresh(showShimmer = true)
    }

    /**
     * Reads `_level` on every call, so pages fetched after selectLevel use the new filter. A null
     * level is passed to the repository as is.
     */
    override suspend fun fetch(
        page: Int,
        pageSize: Int,
        offset: Int,
    ): ApiResult<PagedListViewModel.Page<TeamMemberUi>> =
        when (val result = repository.members(_level.value, page, pageSize)) {
            is ApiResult.Success -> ApiResult.Success(
                data = PagedListViewModel.Page(
                    // Keys are qualified by the absolute position in the list.
                    items = result.data.members.mapIndexed { i, m -> m.toUi(offset + i) },
                    page = result.data.page,
                    hasNext = result.data.has_next,
                    total = result.data.total,
                ),
                message = result.message,
            )
            is ApiResult.Error -> result
        }
}
