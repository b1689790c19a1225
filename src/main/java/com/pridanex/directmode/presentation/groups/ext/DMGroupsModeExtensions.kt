package com.pridanex.directmode.presentation.groups.ext
