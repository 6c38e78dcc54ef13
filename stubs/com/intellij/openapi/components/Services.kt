// Host IDE stand-in: service lookup, one instance a class and container.
package com.intellij.openapi.components

open class ComponentManager {
  private val services = HashMap<Class<*>, Any>()

  fun <T : Any> getService(type: Class<T>): T = type.cast(services.getOrPut(type) {
    val constructor = type.constructors.single()
    if (constructor.parameterCount == 0) constructor.newInstance() else constructor.newInstance(this)
  })
}

object ApplicationManager : ComponentManager()

inline fun <reified T : Any> service(): T = ApplicationManager.getService(T::class.java)
