/*
 * Stand-in for the native game engine "spookygame", which cannot be had here.
 * It implements the app's native methods plainly, as an engine with nothing of its own
 * to show: the exit button is enabled, the user is not playing, frames are drawn, and
 * what it receives (events, paths, download results) is written to android.util.Log
 * under the tag "spookygame".
 */
#include <jni.h>
#include <stdio.h>

static void log_info(JNIEnv *env, const char *message)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "spookygame");
	jstring text = (*env)->NewStringUTF(env, message);
	(*env)->CallStaticIntMethod(env, log, info, tag, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

static void log_download(JNIEnv *env, const char *result, jlong download_id, jstring remote_url, jstring local_path)
{
	const char *remote = (*env)->GetStringUTFChars(env, remote_url, NULL);
	const char *local = (*env)->GetStringUTFChars(env, local_path, NULL);
	char message[2048];
	snprintf(message, sizeof(message), "download %s: id=%lld remote=%s local=%s", result, (long long)download_id, remote, local);
	(*env)->ReleaseStringUTFChars(env, local_path, local);
	(*env)->ReleaseStringUTFChars(env, remote_url, remote);
	log_info(env, message);
}

JNIEXPORT jboolean JNICALL Java_com_selnedor_game_shared_GameActivityBase_nativeIsExitButtonEnabled(JNIEnv *env, jobject self)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_selnedor_game_shared_GameActivityBase_nativeIsUserPlaying(JNIEnv *env, jobject self)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_selnedor_game_shared_GameActivityBase_nativeDrawFrame(JNIEnv *env, jobject self)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_selnedor_game_shared_GameActivityBase_nativeSendEvent(JNIEnv *env, jobject self, jint action, jint pointer_id, jfloat x, jfloat y)
{
	char message[128];
	snprintf(message, sizeof(message), "event: action=%d pointer=%d x=%.1f y=%.1f", action, pointer_id, x, y);
	log_info(env, message);
}

JNIEXPORT void JNICALL Java_com_selnedor_game_shared_GameActivityBase_nativeInit(JNIEnv *env, jobject self, jstring game_data_path, jstring writable_path)
{
	const char *data = (*env)->GetStringUTFChars(env, game_data_path, NULL);
	const char *writable = (*env)->GetStringUTFChars(env, writable_path, NULL);
	char message[2048];
	snprintf(message, sizeof(message), "init: game_data_path=%s writable_path=%s", data, writable);
	(*env)->ReleaseStringUTFChars(env, writable_path, writable);
	(*env)->ReleaseStringUTFChars(env, game_data_path, data);
	log_info(env, message);
}

JNIEXPORT void JNICALL Java_com_selnedor_game_util_DownloadFileManager_nativeOnOneDownloadSucceeded(JNIEnv *env, jobject self, jlong download_id, jstring remote_url, jstring local_path)
{
	log_download(env, "succeeded", download_id, remote_url, local_path);
}

JNIEXPORT void JNICALL Java_com_selnedor_game_util_DownloadFileManager_nativeOnOneDownloadFailed(JNIEnv *env, jobject self, jlong download_id, jstring remote_url, jstring local_path)
{
	log_download(env, "failed", download_id, remote_url, local_path);
}
