package com.example.hawk_wallet

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend

/**
 * The README's start command (left out of the test suite): starts the backend stand-in, launches MainActivity
 * under Robolectric, its host on these machines, and prints the text that the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val backend = StubBackend.start()
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                compose.waitForIdle()
                val texts = compose.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = true)
                    .flatMap { root -> generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten() }
                    .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) }
                println("Hawk Wallet is running (MainActivity under Robolectric, backend stand-in on port ${backend.port}).")
                println("The first screen shows:")
                texts.filter { it.isNotBlank() }.forEach { println("  $it") }
            }
        } finally {
            backend.stop()
        }
    }
}
