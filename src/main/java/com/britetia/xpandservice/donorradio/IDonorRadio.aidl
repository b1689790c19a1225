// The donor-radio manager of the Xpand service; nothing calls it yet.
package com.britetia.xpandservice.donorradio;

interface IDonorRadio {}
