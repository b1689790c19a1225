package com.pridanex.directmode.presentation.settings.ext
