/*
 * Names four positions within a container: header, body, footer and right.
 */
package com.bririlin.clouddrive.homepage.contract.card

enum class ContainerPosition {
    CONTAINER_HEADER,
    CONTAINER_BODY,
    CONTAINER_FOOTER,
    CONTAINER_RIGHT,
}
