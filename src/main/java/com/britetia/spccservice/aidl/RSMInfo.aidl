// What the CSM service reports with onCSMConnected; nothing reads its fields.
package com.britetia.spccservice.aidl;

parcelable RSMInfo {}
