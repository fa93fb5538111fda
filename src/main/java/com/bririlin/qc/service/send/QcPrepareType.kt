/*
 * Kinds of preparation step for a send, with UPLOAD as the only one defined.
 */
package com.bririlin.qc.service.send

enum class QcPrepareType {
	UPLOAD
}
