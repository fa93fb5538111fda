/*
 * Adds every value in the list as it is, -1 markers included.
 */
package app.download.speed

fun List<Long>.sumSpeeds():Long{
    return sum()
}
