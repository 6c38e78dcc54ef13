// Host IDE stand-in: project, holding its services.
package com.intellij.openapi.project

import com.intellij.openapi.components.ComponentManager

class Project : ComponentManager()

interface DumbAware
