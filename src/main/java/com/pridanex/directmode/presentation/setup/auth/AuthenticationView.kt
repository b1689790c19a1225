/*
 * Adds a status-text update to the base view contract for the authentication screen.
 */
package com.pridanex.directmode.presentation.setup.auth

import com.pridanex.directmode.presentation.common.DMView

interface AuthenticationView : DMView
{
    fun setAuthenticationStatus(value: String)
}
