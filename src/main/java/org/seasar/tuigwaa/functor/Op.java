/*
 * Holds shared stateless functor constants: an addition and a maximum function, null-aware
 * comparison predicates, a lookup from short opcode strings to those predicates, a function that
 * returns its first argument, and a collection size function.
 */
package org.seasar.tuigwaa.functor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 演算子のマップを定義したもの。
 * {@link org.seasar.tuigwaa.functor.BinaryPredicate}と
 * {@link org.seasar.tuigwaa.functor.BinaryFunction}を定義している。
 **/
public class Op {

/**
 * Adds only when both arguments have the same boxed type among Long, Double, Integer and Float,
 * keeping that type; SUM(2L, 3L) is 5L, while SUM(2, 3L), a null argument or any other type gives
 * null.
 */
public static final BinaryFunction SUM  = new BinaryFunction(){
	public Object evaluate(Object a, Object b){
		if(a instanceof Long && b instanceof Long){
			return new Long(((Long)a).longValue() + ((Long)b).longValue());
		}else if(a instanceof Double && b instanceof Double){
			return new Double(((Double)a).doubleValue() + ((Double)b).doubleValue());
		}else if(a instanceof Integer && b instanceof Integer){
			return new Integer(((Integer)a).intValue() + ((Integer)b).intValue());
		}else if(a instanceof Float && b instanceof Float){
			return new Float(((Float)a).floatValue() + ((Float)b).floatValue());
		}
		return null;
	}
};
public static final BinaryFunction MAX  = new BinaryFunction(){
	public Object evaluate(Object a, Object b){
		// Delegates to GT, so ties and a null first argument return b; MAX(3, 5) gives 5, and
		// MAX(5, 5) gives the second 5.
		return Op.GT.test(a, b)?a:b;
	}
};


public static final BinaryPredicate EQ = new BinaryPredicate(){
	public boolean test(Object left, Object right){
		return (null == left)? null == right : left.equals(right);
	}
};
public static final BinaryPredicate NE = new BinaryPredicate(){
	public boolean test(Object left, Object right){
		return (null == left)? null != right : ! left.equals(right);
	}
};


public static final BinaryPredicate LT = new BinaryPredicate(){
	public boolean test(Object left, Object right){
		// A null left operand makes every ordering predicate false; otherwise the left value must
		// implement Comparable and accept right in compareTo.
		if(left == null){
			return false;
		}
		return ((Comparable)left).compareTo(right) <0;
	}
};
public static final BinaryPredicate LE = new BinaryPredicate(){
	public boolean test(Object left, Object right){
		if(left == null){
			return false;
		}
		return ((Comparable)left).compareTo(right) <=0;
	}
};
public static final BinaryPredicate GT = new BinaryPredicate(){
	public boolean test(Object left, Object right){
		if(left == null){
			return false;
		}
		return ((Comparable)left).compareTo(right) >0;
	}
};
public static final BinaryPredicate GE = new BinaryPredicate(){
	public boolean test(Object left, Object right){
		if(left == null){
			return false;
		}
		return ((Comparable)left).compareTo(right) >=0;
	}
};

public static BinaryPredicate getInstance(String opcode){
	return OP_MAP.get(opcode);
}

/**
 * Filled by the static block below, which runs after EQ through GE are initialized because it
 * follows them in the text; getInstance returns null for any opcode other than eq, ne, lt, le, gt
 * or ge.
 */
public static Map<String,BinaryPredicate> OP_MAP = null;
static {
	Map<String,BinaryPredicate> tmp = new HashMap<String,BinaryPredicate>();
	tmp.put("eq",EQ);
	tmp.put("ne",NE);
	tmp.put("lt",LT);
	tmp.put("le",LE);
	tmp.put("gt",GT);
	tmp.put("ge",GE);
	OP_MAP = Collections.unmodifiableMap(tmp);
};

public static final BinaryFunction NOTHING_BINARY_FUNCTION = new BinaryFunction(){
	public Object evaluate(Object a, Object b){
		return a;
	}
};
public static final UnaryFunction COLLECTIONSIZE_FUNCTION = new UnaryFunction(){
	public Object evaluate(Object obj){
		// A null collection counts as size 0; an argument that is not a Collection fails the cast.
		Collection col = (Collection)obj;
		if(col == null){
			return new Integer(0);
		}
		return new Integer(col.size());
	}
};

}
