/*
 * Names the four directions a Data parameter can be declared with.
 */
package com.miteria.commons.as400.objects.pcml

enum class Usage {
    inherit, input, output, inputoutput
}
