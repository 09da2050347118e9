/*
 * Holds three nullable integer settings, each defaulting to zero and mutable after construction.
 */
package com.miteria.commons.as400

data class Ambiente(var offline: Int? = 0, var temporal: Int? = 0, var version: Int? = 0)
