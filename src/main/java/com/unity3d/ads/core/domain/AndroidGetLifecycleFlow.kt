/*
 * Turns the application's activity lifecycle callbacks into a cold Flow of LifecycleEvent values,
 * each holding its activity only through a WeakReference. Every collection registers its own
 * listener on the Application and removes it when that collection ends.
 */
package com.unity3d.ads.core.domain

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

internal class AndroidGetLifecycleFlow(
    private val applicationContext: Context
) {

    operator fun invoke(): Flow<LifecycleEvent> {
        // Runs as soon as invoke is called, before any collection, so a context that is not an
        // Application throws IllegalArgumentException to the caller; it also smart-casts the
        // context for the register and unregister calls below.
        require(applicationContext is Application) { "Application context is required" }

        return channelFlow {
            // Each activity callback is forwarded into the channel as a LifecycleEvent.
            val activityLifecycleListener = object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // Callbacks cannot suspend, so each send runs in its own coroutine in the
                    // flow's scope and the callback returns at once.
                    launch {
                        // The WeakReference keeps a queued or retained event from holding the
                        // activity in memory.
                        send(LifecycleEvent.Created(WeakReference(activity), savedInstanceState))
                    }
                }

                override fun onActivityStarted(activity: Activity) {
                    launch {
                        send(LifecycleEvent.Started(WeakReference(activity)))
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    launch {
                        send(LifecycleEvent.Resumed(WeakReference(activity)))
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    launch {
                        send(LifecycleEvent.Paused(WeakReference(activity)))
                    }
                }

                override fun onActivityStopped(activity: Activity) {
                    launch {
                        send(LifecycleEvent.Stopped(WeakReference(activity)))
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    launch {
                        send(LifecycleEvent.SaveInstanceState(WeakReference(activity), outState))
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    launch {
                        send(LifecycleEvent.Destroyed(WeakReference(activity)))
                    }
                }
            }

            // The channelFlow block runs once per collector, so registration happens only when a
            // collection starts.
            applicationContext.registerActivityLifecycleCallbacks(activityLifecycleListener)

            // Suspends until the collector cancels or the channel closes, then unregisters so the
            // Application stops holding the listener.
            awaitClose {
                applicationContext.unregisterActivityLifecycleCallbacks(
                    activityLifecycleListener
                )
            }
        }
    }
}
