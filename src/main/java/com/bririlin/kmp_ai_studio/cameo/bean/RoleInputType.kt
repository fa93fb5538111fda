package com.bririlin.kmp_ai_studio.cameo.bean

/**
 * What stands at a marked position of the prompt input: a role mentioned by the user, or a
 * placeholder of the prompt template still waiting for a role.
 */
enum class RoleInputType {
    ROLE,
    PLACEHOLDER,
}
