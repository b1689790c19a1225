package com.seldaria.core.firmware.fwdl.controller.impl

import com.seldaria.core.firmware.fwdl.protocol.Command
import com.seldaria.core.firmware.fwdl.protocol.FwdlPacket
import com.seldaria.core.firmware.fwdl.protocol.Reply
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

/**
 * Returns 'true' if the version specified meets the minimum version
 * necessary to support device reset during the firmware update process.
 */
fun versionSupportsReset(maj: Int, min: Int, rev: Int): Boolean {
	// True from 1.0.1 on: 1.0.0 and 0.9.9 give false, while 1.0.1 and 1.1.0 give true.
	return (maj > 1) || ((maj == 1) && ((min > 0) || (rev >= 1)))
}

/**
 * Returns 'true' if the packet is a reply for the command specified.
 */
fun FwdlPacket.isReplyType(reply: Reply): Boolean {
	return Reply.forValue(type()) == reply
}

/**
 * Packet predicate to determine if this is a firmware version reply.
 */
fun FwdlPacket.isVersionReply(): Boolean = isReplyType(Reply.VERSION)

/**
 * Packet predicate to determine if this is a device reset reply.
 */
fun FwdlPacket.isResetReply(): Boolean = isReplyType(Reply.RESET)

/**
 * Packet predicate to determine if this is an update start reply
 */
fun FwdlPacket.isStartReply(): Boolean = isReplyType(Reply.START)

/**
 * Packet predicate to determine if this is a firmware image write reply.
 */
fun FwdlPacket.isWriteReply(): Boolean = isReplyType(Reply.WRITE)

/**
 * Packet predicate to determine if this is an update verification reply.
 */
fun FwdlPacket.isVerifyReply(): Boolean = isReplyType(Reply.VERIFY)

/**
 * Packet predicate to determine if this is an update finish reply
 */
fun FwdlPacket.isFinishReply(): Boolean = isReplyType(Reply.FINISH)

/**
 * Extension function that creates a packet Observable with a
 * timeout that filters on a specific command reply.
 */
fun Observable<FwdlPacket>.makeReplyTimer(command: Command,
		timerScheduler: Scheduler) : Observable<FwdlPacket> {
	// take(1) comes before timeout, so the timer covers only the wait for the first matching
	// reply. The stream completes after that reply and fails with a timeout if none arrives within
	// command.timeoutSecs.
	return this
			.filter ( FwdlPredicates.byReplyType(Reply.forCommand(command)) )
			.take(1)
			.timeout(command.timeoutSecs, TimeUnit.SECONDS, timerScheduler)
}
