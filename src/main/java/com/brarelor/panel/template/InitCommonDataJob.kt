/*
 * Suspending entry point that runs the model's common-data initialization.
 */
package com.brarelor.panel.template

    internal suspend fun initCommonDataJob(model: TemplateFlatViewModel) {
		model.initCommonData()
	}
