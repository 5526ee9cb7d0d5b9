/*
 * Builds and checks the failure form stored inside Result values.
 */
package core.functional

internal fun createFailure(exception: Throwable): Any = Result.Failure(exception)
internal fun throwOnFailure(value: Any?) {
    if (value is Result.Failure) throw value.exception
}
