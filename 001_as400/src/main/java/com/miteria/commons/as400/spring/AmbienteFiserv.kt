package com.miteria.commons.as400.spring

/**
 * Three constants with no fields or behaviour of their own.
 */
enum class AmbienteFiserv { PRIMARIO, TEMPORAL, OFFLINE }
