/* Stand-in for the native chess engine library "enginechess" (outside this project): each native
 * method of com.bridero.MetalChess.MyEngineClass forwards to the static method of the same name and
 * signature in enginechess.EngineChess; an exception thrown there stays pending and reaches
 * MyEngineClass as it is. */
#include <jni.h>

#define FN(name) Java_com_bridero_MetalChess_MyEngineClass_##name

static jclass engine(JNIEnv *env, jmethodID *id, const char *name, const char *sig)
{
    jclass cls = (*env)->FindClass(env, "enginechess/EngineChess");
    *id = (*env)->GetStaticMethodID(env, cls, name, sig);
    return cls;
}

JNIEXPORT void JNICALL FN(InitChess)(JNIEnv *env, jobject self, jboolean is_french, jdouble memory_load)
{
    jmethodID id;
    jclass cls = engine(env, &id, "InitChess", "(ZD)V");
    (*env)->CallStaticVoidMethod(env, cls, id, is_french, memory_load);
}

JNIEXPORT void JNICALL FN(SetTimeLimits)(JNIEnv *env, jobject self, jint millisec_rest)
{
    jmethodID id;
    jclass cls = engine(env, &id, "SetTimeLimits", "(I)V");
    (*env)->CallStaticVoidMethod(env, cls, id, millisec_rest);
}

JNIEXPORT void JNICALL FN(getDeskPosition)(JNIEnv *env, jobject self, jcharArray buf)
{
    jmethodID id;
    jclass cls = engine(env, &id, "getDeskPosition", "([C)V");
    (*env)->CallStaticVoidMethod(env, cls, id, buf);
}

JNIEXPORT jboolean JNICALL FN(CheckMove)(JNIEnv *env, jobject self, jstring buff_from, jcharArray buff_to)
{
    jmethodID id;
    jclass cls = engine(env, &id, "CheckMove", "(Ljava/lang/String;[C)Z");
    return (*env)->CallStaticBooleanMethod(env, cls, id, buff_from, buff_to);
}

JNIEXPORT jboolean JNICALL FN(RunThinking)(JNIEnv *env, jobject self, jcharArray buff_from, jcharArray buff_to)
{
    jmethodID id;
    jclass cls = engine(env, &id, "RunThinking", "([C[C)Z");
    return (*env)->CallStaticBooleanMethod(env, cls, id, buff_from, buff_to);
}

JNIEXPORT jboolean JNICALL FN(IsGameOver)(JNIEnv *env, jobject self, jcharArray buff_message)
{
    jmethodID id;
    jclass cls = engine(env, &id, "IsGameOver", "([C)Z");
    return (*env)->CallStaticBooleanMethod(env, cls, id, buff_message);
}

JNIEXPORT jstring JNICALL FN(getStringFromFile)(JNIEnv *env, jobject self, jstring fn)
{
    jmethodID id;
    jclass cls = engine(env, &id, "getStringFromFile", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring)(*env)->CallStaticObjectMethod(env, cls, id, fn);
}

JNIEXPORT void JNICALL FN(NewParty)(JNIEnv *env, jobject self, jboolean is_human_first)
{
    jmethodID id;
    jclass cls = engine(env, &id, "NewParty", "(Z)V");
    (*env)->CallStaticVoidMethod(env, cls, id, is_human_first);
}

JNIEXPORT jboolean JNICALL FN(UndoMove)(JNIEnv *env, jobject self)
{
    jmethodID id;
    jclass cls = engine(env, &id, "UndoMove", "()Z");
    return (*env)->CallStaticBooleanMethod(env, cls, id);
}

JNIEXPORT void JNICALL FN(GetPositionFen)(JNIEnv *env, jobject self, jcharArray message_buff)
{
    jmethodID id;
    jclass cls = engine(env, &id, "GetPositionFen", "([C)V");
    (*env)->CallStaticVoidMethod(env, cls, id, message_buff);
}

JNIEXPORT void JNICALL FN(SetPositionFen)(JNIEnv *env, jobject self, jstring fen)
{
    jmethodID id;
    jclass cls = engine(env, &id, "SetPositionFen", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, cls, id, fen);
}

JNIEXPORT void JNICALL FN(Mirror)(JNIEnv *env, jobject self)
{
    jmethodID id;
    jclass cls = engine(env, &id, "Mirror", "()V");
    (*env)->CallStaticVoidMethod(env, cls, id);
}
