/*
 * Suspending entry point that runs the model's recommend-data initialization.
 */
package com.brarelor.panel.template

    internal suspend fun initRecommendDataJob(model: TemplateFlatViewModel) {
		model.initRecommendData()
	}
