/*
 * Checks the navigatables built for each editor from example's diffEditors against chainFile. It
 * also checks the request chain taken from each kind of diff file, and how diff tab names are cut.
 * Each map of expectations is keyed by the same labels as example's maps, so a renamed label must
 * change in both places.
 */
package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.chains.*
import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.*
import com.jetbrains.rd.ide.model.diffViewer.*
import example.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class BackendServerDiffManagerTest {
  /**
   * Gives null when no navigatable is made; otherwise it reduces the navigatable to its change
   * index and location, so whole maps can be compared at once.
   */
  private fun position(editor: FileEditor) =
    (createDiffNavigatable(Project(), chainFile, editor) as BackendDiffFileEditorNavigatable?)?.let { it.index to it.location }

  @Test
  fun `navigatable keeps the change index and caret of local and remote editors, none when a part is missing`() {
    // Two-side gives side 1, because RIGHT's index is 1, and caret 17 of that editor with current
    // change 2. One-side gives change 0 at caret 8. Remote reads index 1 and OneSideState(23) from
    // its model.
    val expected = mapOf("local two-side" to (2 to TwoSideState(1, 17)), "local one-side" to (0 to OneSideState(8)),
                         "remote" to (1 to OneSideState(23)), "remote without handler" to null, "other kind" to null)
    assertEquals(expected, diffEditors().mapValues { position(it.value) })
    // A local processor with no active viewer yields no navigatable.
    assertNull(position(DiffEditorViewerFileEditor(ChangeViewDiffRequestProcessor(changes, changes[0], null))))
    // A handler that holds no chain model yields no navigatable.
    assertNull(position(DiffRequestRemoteEditor(BackendDiffRequestChainHandler(null))))
  }

  @Test
  fun `request chain of each kind of diff file`() {
    val expected = mapOf("simple" to SimpleDiffRequestChain(DiffRequest("a.txt")), "chain" to SimpleDiffRequestChain(changes, 1),
                         "producers" to SimpleDiffRequestChain(listOf(DiffRequestProducer("a.txt"), DiffRequestProducer("b.txt")), 1),
                         "preview" to SimpleDiffRequestChain(changes.take(2)), "plain" to null)
    assertEquals(expected, diffFiles().mapValues { extractRequestChain(it.value) })
    // canExtractRequestChain is expected to be true exactly where extractRequestChain gives a
    // non-null chain.
    assertEquals(expected.mapValues { it.value != null }, diffFiles().mapValues { canExtractRequestChain(it.value) })
    // A preview whose provider is not chain-backed gives no chain.
    assertNull(extractRequestChain(PreviewDiffVirtualFile(object : DiffPreviewProvider {})))
  }

  @Test
  fun `tab name keeps short names, cuts long ones to a short first word or an ellipsis`() {
    assertEquals("a.kt", getDiffEditorTabName("a.kt"))
    assertEquals("Changes.kt", getDiffEditorTabName("Changes.kt in the Default change list"))
    // Forty characters are cut to 29 followed by the ellipsis, 30 characters in all.
    assertEquals("A".repeat(29) + "…", getDiffEditorTabName("A".repeat(40)))
  }
}
