/*
 * Runs the shuffle step of an invitation as a suspend block. At label 0 it only creates a callback
 * for the invite data fetch and completes. At label 1 it turns a random prompt response into a
 * saved prompt with merged roles. On success the response goes through the callback, but only
 * while the scope is still active; on failure a toast is shown. create copies canFromCache and
 * stores the scope that the later active check reads.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bririlin.kmp_ai_studio.cameo.invitation.impl

import app.bridge4.ToastLocator
import callback.BiCallback
import cameo.LorvaRel
import cameo.CameoRole
import com.bririlin.kmp_ai_studio.cameo.bean.RoleType
import lorvarel.LorvaRelHelper
import com.bririlin.kmp_ai_studio.http.data.CameoRandomPromptResponse
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class ShuffleBlock(
    private val owner: InvitationConstantsB?,
    private val canFromCache: Boolean,
    completion: Continuation<Any?>?
) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Set only in create; because it is lateinit, reading it in an instance not built by create
     * throws UninitializedPropertyAccessException at the active check.
     */
    private lateinit var  scope: CoroutineScope
    private var role: CameoRole? = null
    private var callback: BiCallback<Boolean, Map<String, String>, Unit>? = null
    private var label = 0
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val invokeSuspendBlock = ShuffleBlock(null,this.canFromCache, completion as Continuation<Any?>)
            invokeSuspendBlock.scope = value as CoroutineScope
        return invokeSuspendBlock
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label == 0) {
            result.getOrThrow()
            callback = LorvaRelHelper.INSTANCE.createCallback("cameo_invite_data_fetch")
            return Unit
        }
        if (label != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // The resumed value must be a CameoRandomPromptResponse, or this cast throws
        // ClassCastException.
        val result = result.getOrThrow() as CameoRandomPromptResponse

        if (result.isSuccess && result.data?.promptInfo != null) {
            val info = result.data!!.promptInfo
            val prompt = LorvaRel.fromPromptInfo(info!!)
            val placehorderRole = CameoRole.createInvitePlaceholder()
            // Role order is the invite placeholder first, then role if it is set, then one role
            // for each profile that fromRoleData maps to non-null; null profiles add nothing.
            val roles = mutableListOf<CameoRole>(placehorderRole)
            role?.let { roles.add(it) }
            roles.addAll(result.data!!.profiles?.mapNotNull { profile->
                CameoRole.fromRoleData(
                    RoleType.OTHER,
                    profile
                )
            } ?: listOf())

            // The merged list, not the raw roles list, is what gets saved with the prompt.
            val mergedRoles = LorvaRel.mergeRoles(prompt,roles)
            LorvaRel.savePrompt(prompt,mergedRoles)

            // The result is sent only while scope is still active.
            if (scope.isActive) {
                LorvaRelHelper.INSTANCE.sendPromptResult(callback, this.canFromCache, result)
            }
            return Unit
        } else {
            ToastLocator.locate().showToast("网络异常，请稍后重试")
            return Unit
        }
    }

    override fun invoke(
        value: CoroutineScope,
        completion: Continuation<Unit>
    ): Any? {
        return (create(value, completion) as ShuffleBlock).invokeSuspend(Result.success(Unit))
    }
}
