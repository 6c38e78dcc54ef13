// Plays the IDE: creates the module's action, diff editors and files, calls each job and prints what comes back.
package example

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.diff.chains.*
import com.intellij.diff.editor.*
import com.intellij.diff.tools.util.side.*
import com.intellij.openapi.ListSelection
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.editor.*
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.*
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.vcs.backend.split.HostVcsAppSettings
import com.intellij.platform.vcs.backend.split.diff.*
import com.jetbrains.rd.ide.model.diffViewer.*

val changes = listOf(Change("a.txt"), Change("b.txt"), Change("c.txt"))
/**
 * Shared with BackendServerDiffManagerTest through the example package. Every navigatable is made
 * for this file, whose chain holds all three changes with the second one, index 1, selected.
 */
val chainFile = ChainDiffVirtualFile(SimpleDiffRequestChain(changes, 1))

/**
 * The keys are the labels main prints and BackendServerDiffManagerTest matches. In the two-side
 * entry the current side is RIGHT, index 1, so the current editor is the second one, with caret
 * 17. The test expects change 2 at TwoSideState(1, 17).
 */
fun diffEditors(): Map<String, FileEditor> = mapOf(
  "local two-side" to DiffEditorViewerFileEditor(ChangeViewDiffRequestProcessor(changes, changes[2],
    TwosideTextDiffViewer(listOf(Editor(CaretModel(4)), Editor(CaretModel(17))), Side.RIGHT))),
  "local one-side" to DiffEditorViewerFileEditor(ChangeViewDiffRequestProcessor(changes, changes[0], OnesideTextDiffViewer(Editor(CaretModel(8))))),
  "remote" to DiffRequestRemoteEditor(BackendDiffRequestChainHandler(DiffRequestChainModel().apply {
    // The remote entry keeps its change index and caret in the protocol model instead of in live
    // editors. The test expects change 1 at OneSideState(23) from these two values.
    index.set(1)
    viewer.set(OneSideDiffViewerModel().apply { state.set(OneSideState(23)) })
  })),
  "remote without handler" to DiffRequestRemoteEditor(null),
  "other kind" to object : FileEditor {},
)

fun diffFiles(): Map<String, VirtualFile> = mapOf(
  "simple" to SimpleDiffVirtualFile(DiffRequest("a.txt")),
  "chain" to chainFile,
  "producers" to DiffVirtualFileWithProducers(ListSelection(listOf(DiffRequestProducer("a.txt"), DiffRequestProducer("b.txt")), 1)),
  "preview" to PreviewDiffVirtualFile(object : ChainBackedDiffPreviewProvider {
    override fun createDiffRequestChain() = SimpleDiffRequestChain(changes.take(2))
  }),
  "plain" to VirtualFile("notes.txt"),
)

fun main() {
  val project = Project()
  val action = ActionManager.getAction("Vcs.ToggleCreateChangeListForGuestChanges")!!
  // withClientId makes the given client current only while update runs, then restores the previous
  // one, so each call judges visibility for one client on a fresh event.
  fun shown(client: ClientId) = ClientId.withClientId(client) { AnActionEvent(project).also(action::update).presentation.isEnabledAndVisible }
  UserManager.getInstance(project).hasGuests.set(true)
  println("toggle, owner with guests: shown ${shown(ClientId.ownerId)}; guest's session: shown ${shown(ClientId("guest"))}")
  UserManager.getInstance(project).hasGuests.set(false)
  println("toggle, owner without guests: shown ${shown(ClientId.ownerId)}")
  // Each click gets a fresh event, so its isSelected comes from actionPerformed alone. The setting
  // lives in the one application-wide HostVcsAppSettings, so the second click starts from the
  // first one's result.
  repeat(2) {
    val event = AnActionEvent(project).also(action::actionPerformed)
    println("toggle clicked: selected ${event.presentation.isSelected}, setting ${HostVcsAppSettings.getInstance().createChangeListsForGuestChanges}")
  }
  for ((kind, editor) in diffEditors()) {
    // The nullable cast turns an unsupported editor into null, which is printed as is.
    val navigatable = createDiffNavigatable(project, chainFile, editor) as BackendDiffFileEditorNavigatable?
    println("navigatable, $kind editor: ${navigatable?.let { "change ${it.index} at ${it.location}" }}")
  }
  for ((kind, file) in diffFiles()) {
    println("request chain, $kind file: ${canExtractRequestChain(file)}, ${extractRequestChain(file)}")
  }
  for (name in listOf("a.txt", "Changes.kt in the Default change list", "AVeryLongFileNameWithoutAnySpaceInIt.kt")) {
    println("tab name of '$name': '${getDiffEditorTabName(name)}'")
  }
}
