// Host IDE stand-in: action system; actions come from plugin.xml.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

enum class ActionUpdateThread { EDT }

class Presentation {
  var isEnabledAndVisible = true
  var isSelected = false
}

class AnActionEvent(val project: Project?, val presentation: Presentation = Presentation())

abstract class AnAction {
  abstract fun getActionUpdateThread(): ActionUpdateThread

  open fun update(e: AnActionEvent) {}

  abstract fun actionPerformed(e: AnActionEvent)
}

abstract class ToggleAction : AnAction() {
  abstract fun isSelected(e: AnActionEvent): Boolean

  abstract fun setSelected(e: AnActionEvent, state: Boolean)

  override fun update(e: AnActionEvent) {
    e.presentation.isSelected = isSelected(e)
  }

  override fun actionPerformed(e: AnActionEvent) {
    setSelected(e, !isSelected(e))
    e.presentation.isSelected = isSelected(e)
  }
}

object ActionManager {
  /**
   * Here each call parses plugin.xml and builds a new action object, whereas the platform's
   * ActionManager returns the one registered instance for an id.
   */
  fun getAction(id: String): AnAction? {
    val actions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(javaClass.getResource("/META-INF/plugin.xml")!!.toString())
      .getElementsByTagName("action")
    val action = (0 until actions.length).map { actions.item(it) as Element }.find { it.getAttribute("id") == id } ?: return null
    return Class.forName(action.getAttribute("class")).getDeclaredConstructor().newInstance() as AnAction
  }
}
