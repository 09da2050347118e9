package com.miteria.commons.lang;

/**
 * This class can be used to compose simple If Then Otherwise logic.
 * 
 * The Condition builds the following expression when is constructed:
 *  When(predicate) Then(result) Otherwise(condition or default)
 *  
 *  When the `eval()` method is called, the predicate is tested first,
 *  if true, then the value retuned is the one specified in the then 
 *  field. Otherwise, the other value specified in the otherwise is used.
 *  
 *  Usage:
 *  
 *  public String salary(int employment, int performance, int bonus) {
 *	   	return Condition.when(() -> employment >= 1 && bonus > 5000)
 *			.then("400")
 *			.otherwise(
 *					Condition.when(() -> performance == 1)
 *					.then("200")
 *					.otherwise("0"))
 *		.eval();
 *	}	
 * 
 * This behavior can be achieved by using the if then else statement, 
 * but when the conditions are complex or have multiple combinations,
 * the code becomes cluttered easily. This is a attempt to solve this
 * through easily structured conditionals.
 *
 * @param <T>
 */
public class Condition<T> {
	
	/**
	 * The predicate takes no argument; T is only the result type, and inputs are captured by the
	 * lambda.
	 */
	private final Predicate<T> predicate;
	private final T then;
	private final Condition<T> otherwise;
	
	private Condition(Predicate predicate) {
		this(predicate, null, null);
	}
	
	private Condition(Predicate<T> predicate, T then) {
		this(predicate, then, null);
	}
		
	private Condition(Predicate<T> predicate, T then,  Condition<T> otherwise) {
		this.predicate = predicate;
		this.then = then;
		this.otherwise = otherwise;
	}
	
	/**
	 * Leaf holding a plain value. Its predicate is null, which is fine only because eval is
	 * overridden and never tests it.
	 */
	private static <T> Condition unconditional(T t) {
		return new Condition(null, null, null){
			@Override
			public T eval() {
				return t;
			}
		};
	}
	
	public static <T> Condition<T> when(Predicate<T> predicate) {
		return new Condition(predicate);
	}
	
	/**
	 * Each step returns a new instance. then() drops any otherwise already set, so the chain must
	 * be built as when, then, otherwise.
	 */
	public Condition<T> then(T then) {
		return new Condition(predicate, then);
	}
	
	public Condition<T> otherwise(T otherwise) {
		return new Condition(predicate, then, unconditional(otherwise));
	}
	
	public Condition<T> otherwise(Condition<T> otherwise) {
		return new Condition(predicate, then, otherwise);
	}
	
	/**
	 * Walks the chain until a predicate holds. If every predicate fails and the last node has no
	 * otherwise, it throws IllegalStateException. If then() was never called, a holding predicate
	 * returns null.
	 */
	public T eval() throws IllegalStateException {
		if(this.predicate.test()) {
			return this.then;
		}
		if (this.otherwise == null){
			throw new IllegalStateException("Otherwise has been undefined for given condition");
		}
		return this.otherwise.eval();
	}
	
	@FunctionalInterface
	public static interface Predicate <T>{
		boolean test();
	}

}
