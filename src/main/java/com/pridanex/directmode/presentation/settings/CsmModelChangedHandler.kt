/*
 * Shows the CSM model's UI string as its summary while a view is attached; the string is computed
 * once for the log and once for the view.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils
import app.csm.api.CodeSetType as DMCsmModel

class CsmModelChangedHandler(private val presenter: SettingsPresenter): (DMCsmModel) -> Unit {
    override fun invoke(model: DMCsmModel) {
        presenter.view?.let { view ->
            AppUtils.logInfo(PRESENTER_NAME, "updating CSM model w/ '${AppUtils.getUiString(model)}'")
            view.setCsmModelSummary(AppUtils.getUiString(model))
        }
    }
}
