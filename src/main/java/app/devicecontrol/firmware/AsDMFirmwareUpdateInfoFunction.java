/*
 * Kotlin function object that turns a cloud UpdateCheckResult into a FirmwareUpdateInfo. The name,
 * owner and signature overrides give Kotlin reflection its metadata, and the single shared
 * INSTANCE can be wrapped by FunctionAdapter for RxJava use.
 */
package app.devicecontrol.firmware;

import com.seldaria.core.firmware.cloud.update.model.UpdateCheckResult;

import app.power.FirmwareUpdateInfo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AsDMFirmwareUpdateInfoFunction extends FunctionReference implements Function1 {
    public static final AsDMFirmwareUpdateInfoFunction INSTANCE = new AsDMFirmwareUpdateInfoFunction();

    public AsDMFirmwareUpdateInfoFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        if (p1 == null) {
            Intrinsics.checkNotNullParameter(null, "p1");
            throw null;
        } else {
            // Both versions go through asDMFirmwareInfo: device info becomes the first argument,
            // latest info the second, and the update-required flag is copied as is; for example,
            // device 1.2.0, latest 1.3.0 and required true.
            p1 = new FirmwareUpdateInfo(FirmwareInfoMappingsKt.asDMFirmwareInfo(((UpdateCheckResult) p1).getDeviceInfo()), FirmwareInfoMappingsKt.asDMFirmwareInfo(((UpdateCheckResult) p1).getLatestInfo()), ((UpdateCheckResult) p1).getUpdateRequired());
            return p1;
        }
    }

    @Override
    public final String getName() {
        return "asDMFirmwareUpdateInfo";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinPackage(FirmwareInfoMappingsKt.class, "app_productionRelease");
    }

    @Override
    public final String getSignature() {
        return "asDMFirmwareUpdateInfo(Lcom/seldaria/core/firmware/cloud/update/model/UpdateCheckResult;)Lcom/pridanex/directmode/domain/platform/accessory/dm/model/DMFirmwareUpdateInfo;";
    }
}
