package com.pridanex.directmode.frameworks.android.service.jobs

import android.app.job.JobParameters

/** The parameters the system hands a job service (their constructor is hidden): [jobId], the rest empty. */
fun jobParameters(jobId: Int): JobParameters {
    val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
    var idSet = false
    val args = constructor.parameterTypes.map<Class<*>, Any?> {
        when (it) {
            Int::class.javaPrimitiveType -> if (idSet) 0 else jobId.also { idSet = true }
            Boolean::class.javaPrimitiveType -> false
            Long::class.javaPrimitiveType -> 0L
            else -> null
        }
    }
    constructor.isAccessible = true
    return constructor.newInstance(*args.toTypedArray()) as JobParameters
}
