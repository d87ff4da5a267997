/*
 * Dispatches single-argument calls to handlers chosen by the argument's runtime class. Handlers
 * live in one map keyed by a signature of call kind plus parameter types; registration derives
 * those types by reflection from the handler's own run or evaluate method, and run and evaluate
 * rebuild the key from obj.getClass(). setFunction and setProcedure accept one handler per key,
 * while addProcedure combines a new procedure with any existing one through
 * CompositeUnaryProcedure.
 */
package org.seasar.tuigwaa.functor.extension;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.seasar.tuigwaa.functor.CompositeUnaryProcedure;
import org.seasar.tuigwaa.functor.UnaryFunction;
import org.seasar.tuigwaa.functor.UnaryProcedure;

/**
 * サービスメソッドとイベントメソッドを保持するコンテナ。
 * 
 * 
 */
public class MethodContainer {

	/**
	 * Constant names must match the handler method names, since getSignature compares them through
	 * name().
	 */
	public enum MethodName {
		test,
		evaluate,
		run
	}

	private Map<FunctorSignature, Object> handlerMap = new HashMap<FunctorSignature, Object>();

	/**
	 * UnaryProcedureを実行する。
	 * @param <F>
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public <F> void run(F obj) {
		// The key uses the exact runtime class, so a handler declared for a supertype or interface
		// is not found for a subclass argument; with nothing registered the lookup yields null.
		FunctorSignature sig = new FunctorSignature(MethodName.run, obj.getClass());
		getProcedure(sig).run(obj);
	}

	/**
	 * UnaryFunctionを評価する。
	 * @param <F>
	 * @param <G>
	 * @param obj
	 * @return 評価した結果。
	 */
	@SuppressWarnings("unchecked")
	public <F,G> F evaluate(G obj) {
		FunctorSignature sig = new FunctorSignature(MethodName.evaluate, obj.getClass());
		return (F)getFunction(sig).evaluate(obj);
	}

	/**
	 * UnaryFunctionを設定する。
	 * @param <F>
	 * @param <G>
	 * @param func
	 */
	@SuppressWarnings("unchecked")
	public <F, G> void setFunction(UnaryFunction<F, G> func) {
		FunctorSignature sig = getSignature(MethodName.evaluate, func.getClass());
		doSetFunctor(sig, func);
	}

	/**
	 * UnaryProcedureを設定する。
	 * @param <F>
	 * @param newHandler
	 */
	@SuppressWarnings("unchecked")
	public <F> void setProcedure(UnaryProcedure<F> newHandler) {
		FunctorSignature sig = getSignature(MethodName.run, newHandler.getClass());
		doSetFunctor(sig, newHandler);
	}

	/**
	 * UnaryProcedureをコンテナに追加する。
	 * 
	 * 
	 * @param <F>
	 * @param newHandler
	 */
	@SuppressWarnings("unchecked")
	public <F> void addProcedure(UnaryProcedure<F> newHandler) {
		FunctorSignature sig = getSignature(MethodName.run, newHandler.getClass());
		UnaryProcedure<F> curHandler = getProcedure(sig);
		if (curHandler != null) {
			// Wraps the existing handler together with the new one so both stay reachable under
			// the same key; putFunctor then replaces the old entry.
			newHandler = new CompositeUnaryProcedure<F>(curHandler, newHandler);
		}
		putFunctor(sig, newHandler);
	}

	@SuppressWarnings("unchecked")
	private <F> UnaryProcedure<F> getProcedure(FunctorSignature sig) {
		return (UnaryProcedure<F>) getFunctor(sig);
	}

	@SuppressWarnings("unchecked")
	private <F, G> UnaryFunction<F, G> getFunction(FunctorSignature sig) {
		return (UnaryFunction<F, G>) getFunctor(sig);
	}

	public Object getFunctor(FunctorSignature sig) {
		return handlerMap.get(sig);
	}
	private void doSetFunctor(FunctorSignature sig, Object newFunctor) {
		Object curFunctor = getFunctor(sig);
		if (curFunctor != null) {
			// A second setFunction or setProcedure for the same signature is rejected;
			// addProcedure is the path that combines handlers.
			throw new RuntimeException("hander already set");
		}
		putFunctor(sig, newFunctor);
	}
	private void putFunctor(FunctorSignature sig, Object functor) {
		handlerMap.put(sig, functor);
	}
	
	/**
	 * Javaのリフレクションを利用してUnaryFunction、UnaryProcedureの
	 * シグネチャを取得する。
	 * @param methodName
	 * @param handlerClass
	 * @return サービスメソッドまたはイベントメソッドのシグネチャ。
	 */
	@SuppressWarnings("unchecked")
	private FunctorSignature getSignature(MethodName methodName, Class handlerClass) {
		Class[] parameterTypes = null;

		// getDeclaredMethods sees only methods declared on handlerClass itself, not inherited
		// ones; if none matches, parameterTypes stays null and that null goes into the signature.
		for (Method method:handlerClass.getDeclaredMethods()) {
			//test と evaluateメソッドは引数に Object をもつので除外する。
			if (method.getName().equals(methodName.name()) && 
					(! method.getParameterTypes()[0].equals(Object.class))) {
				parameterTypes = method.getParameterTypes();
				break;
			}
		}
		return new FunctorSignature(methodName, parameterTypes);
	}
	static class FunctorSignature {

		private MethodName method;
		private Class[] paramTypes;

		/**
		 * 
		 * @param methodName
		 *            メソッド名。
		 * @param clazz
		 *            引数の型。
		 */
		public FunctorSignature(MethodName methodName, Class clazz) {
			this(methodName, new Class[] { clazz });
		}

		/**
		 * 
		 * @param methodName
		 *            メソッド名。
		 * @param paramTypes
		 *            引数の型。
		 */
		public FunctorSignature(MethodName methodName, Class[] paramTypes) {
			this.method = methodName;
			this.paramTypes = paramTypes;
		}

		/**
		 * 引数の型を取得する。
		 * @return 引数の型。
		 */
		public Class[] getParamTypes() {
			return this.paramTypes;
		}

		public MethodName getMethod() {
			return method;
		}

		/**
		 * Reflection-based equality over method and paramTypes compares the arrays by content, so
		 * a signature built from a handler class matches one built from an argument's class.
		 */
		public boolean equals(Object obj) {
			return EqualsBuilder.reflectionEquals(obj, this);
		}

		public int hashCode() {
			return HashCodeBuilder.reflectionHashCode(17, 37, this);
		}
	}

}
